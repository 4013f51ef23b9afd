package ralvelio.model;

/**
 * Plain holder. The four stats fields each take a different stats type.
 */
public class ItemInfo {
    public int playerId;
    public String name;
    public String position;
    public float projectedPoints;
    public float vor;
    public OffenseStats offense;
    public PlayerPenalty teamDefense;
    public KickingStats kicking;
    public PlayerDefense idp;
    public int tier;
    public float dropoff;
}
