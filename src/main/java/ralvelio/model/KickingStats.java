/*
 * Plain mutable holder of a kicker's projected season totals, with made field goals split into
 * five distance bands and misses and extra points counted separately.
 */
package ralvelio.model;

/**
 * Projected season totals of a kicker.
 */
public class KickingStats {
    public float fieldGoals0To19;
    public float fieldGoals20To29;
    public float fieldGoals30To39;
    public float fieldGoals40To49;
    public float fieldGoals50Plus;
    public float fieldGoalsMissed;
    public float extraPointsMade;
    public float defaultFractionWeight;
}
