/*
 * Plain holder of three public strings; playerId is kept as text.
 */
package ralvelio.model;

public class LabelSet {
    public String positionAndTeam;
    public String name;
    public String playerId;
}
