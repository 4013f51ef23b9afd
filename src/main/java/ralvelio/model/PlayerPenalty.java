package ralvelio.model;

/**
 * Projected season totals of a team defense. The tick weights are the games expected in each
 * points-allowed band.
 */
public class PlayerPenalty {
    public float sacks;
    public float interceptions;
    public float fumbleRecoveries;
    public float touchdowns;
    public float safeties;
    public float blockedKicks;
    public float returnTouchdowns;
    public float pointsAllowed;
    public float noneValueWeight;
    public float moveTicksWeight;
    public float turnTicksWeight;
    public float pauseTicksWeight;
    public float gravityStepWeight;
    public float wrapMarginWeight;
}
