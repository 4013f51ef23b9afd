/*
 * Ranks the shipped players twice, once with default scoring and once with one extra token, to
 * show that the scoring settings change both projected points and position rank, and that every
 * ranked player gets a tier and a rank.
 */
package app.draft;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;

import ralvelio.model.GameSettings;
import ralvelio.model.Player;
import ralvelio.model.Token;

@RunWith(RobolectricTestRunner.class)
public class PlayerRankerTest {
    private LinkedHashMap<String, Player> rank(GameSettings settings) throws Exception {
        LinkedHashMap<String, Player> map = new LinkedHashMap<>();
        // buildRankings fills the given map in place, keyed by player id as a string, ranking by
        // VOR.
        PlayerRanker.buildRankings(RuntimeEnvironment.getApplication(), map, settings, "Value Over Replacement (VOR)");
        return map;
    }

    @Test
    public void receptionPointsLiftThePassCatchingBackOverThePlodder() throws Exception {
        LinkedHashMap<String, Player> standard = rank(GameSettings.create());
        Player plodder = standard.get("206");
        Player passCatcher = standard.get("205");
        assertTrue(plodder.projectedPoints > passCatcher.projectedPoints);
        assertTrue(plodder.positionRank < passCatcher.positionRank);

        Token ppr = new Token();
        // A single token carrying 1.0, which the checks below show lifts the pass-catching back
        // above the other back.
        ppr.tokenType = 1;
        ppr.tokenValue = "1.0";
        LinkedHashMap<String, Player> full = rank(GameSettings.fromTokens(Collections.singletonList(ppr)));
        assertTrue(full.get("205").projectedPoints > full.get("206").projectedPoints);
        assertTrue(full.get("205").positionRank < full.get("206").positionRank);
        for (Player p : full.values()) {
            // Every ranked player, not only the two compared, must get a positive tier and rank;
            // the player's name labels a failing case.
            assertTrue(p.name, p.tier > 0 && p.rank > 0);
        }
    }
}
