package ralvelio.model;

/**
 * Plain holder. The four slot fields each take a different stats type.
 */
public class ItemInfo {
    public int itemId;
    public String itemName;
    public String position;
    public float weight;
    public float price;
    public OffenseStats slotA;
    public PlayerPenalty slotB;
    public KickingStats slotC;
    public PlayerDefense slotD;
    public int quantity;
    public float ratio;
}
