/*
 * Plain mutable holder of one skill-position player's projected season totals across passing,
 * rushing, receiving and returns, plus turnovers and conversions. Every field is a public float,
 * and the class does no validation and derives no values.
 */
package ralvelio.model;

/**
 * Projected season totals of a QB, RB, WR or TE. The weight fields are the scoring extras
 * (interceptions, fumbles, 2-pt conversions, yardage bonuses).
 */
public class OffenseStats {
    public float completions;
    public float passYards;
    public float passTouchdowns;
    public float rushAttempts;
    public float rushYards;
    public float rushTouchdowns;
    public float receptions;
    public float receivingYards;
    public float receivingTouchdowns;
    public float returnTouchdowns;
    public float twoPointConversions;
    public float interceptionsThrown;
    public float fumblesLost;
    public float zeroWeight;
    public float bonusWeight;
    public float touchdownWeight;
    public float rbBonusWeight;
    public float qbWrTeBonusWeight;
}
