/*
 * Plain mutable holder of an individual defensive player's projected season totals (tackles,
 * sacks, turnovers, passes defended, touchdowns and tackles for loss), all stored as floats.
 */
package ralvelio.model;

/**
 * Projected season totals of a defensive player (DL, LB, DB).
 */
public class PlayerDefense {
    public float soloTackles;
    public float assistedTackles;
    public float sacks;
    public float fumbleRecoveries;
    public float forcedFumbles;
    public float interceptions;
    public float passesDefended;
    public float touchdowns;
    public float tacklesForLoss;
}
