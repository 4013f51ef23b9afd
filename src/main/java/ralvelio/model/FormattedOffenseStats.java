/*
 * Carries pre-formatted offensive stat strings for display. The fields are public and set
 * directly, with no checks or conversion.
 */
package ralvelio.model;

/**
 * Last season's offense line, as ready-made strings.
 */
public class FormattedOffenseStats implements Payload {
    public String completions;
    public String passYards;
    public String passTouchdowns;
    public String rushAttempts;
    public String rushYards;
    public String rushTouchdowns;
    public String receptions;
    public String receivingYards;
    public String receivingTouchdowns;
    public String fieldGoals;
}
