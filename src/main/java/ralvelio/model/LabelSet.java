package ralvelio.model;

/**
 * Plain holder of three strings. All of them start null until assigned.
 */
public class LabelSet {
    public String label;
    public String description;
    public String iconName;
}
