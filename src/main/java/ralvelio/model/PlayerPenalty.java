/*
 * Plain mutable holder of a team defense's projected season totals: sacks, takeaways, scores,
 * blocked kicks and points allowed, plus a count of games for each points-allowed band that
 * scoring by points allowed needs.
 */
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
    public float gamesAllowing7To13;
    public float gamesAllowing14To20;
    public float gamesAllowing21To27;
    public float gamesAllowing28To34;
    public float gamesAllowing35Plus;
}
