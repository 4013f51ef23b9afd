package ralvelio.model;

public abstract class MenuFactory {


    /** Creates the "Tier" menu player stub. */
    public static Player createTierMenu() {
        Player tierMenu = new Player();
        // The Tier and Upsell stubs use negative ids, -23 and -22, while Results uses id 0.
        tierMenu.playerId = -23;
        tierMenu.name = "Tier";
        return tierMenu;
    }

    /** Creates the "Upsell" menu player stub (id=-22). */
    public static Player createUpsellMenu() {
        Player upsell = new Player();
        upsell.playerId = -22;
        upsell.name = "Upsell";
        // Only the Upsell stub sets point values, 30 for each.
        upsell.pointsA = 30;
        upsell.pointsB = 30;
        return upsell;
    }

    /** Creates the "Results" menu player stub (id=0). */
    public static Player createResultsMenu() {
        Player res = new Player();
        res.playerId = 0;
        res.name = "Results";
        // Only the Results stub sets a code.
        res.team = "FA";
        return res;
    }
}
