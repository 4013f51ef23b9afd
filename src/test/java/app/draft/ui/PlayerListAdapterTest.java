/*
 * Robolectric tests of the player list adapter over the shipped players ranked by VOR. They cover
 * the position, team, name-search and sleeper filters, a late player inserted while a filter is
 * on, an empty position under the tier sort, where the VOR sorts put a player with no projection,
 * and sorting by name and by VOR. Filtering is asynchronous, so every read goes through shown(),
 * which idles the main looper first.
 */
package app.draft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.joshclemm.android.ralvelio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.draft.PlayerRanker;
import app.draft.SortComparators;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class PlayerListAdapterTest {
    private PlayerListAdapter adapter;

    @Before
    public void rankShippedPlayers() throws Exception {
        LinkedHashMap<String, Player> map = new LinkedHashMap<>();
        PlayerRanker.buildRankings(RuntimeEnvironment.getApplication(), map, GameSettings.create(), "Value Over Replacement (VOR)");
        // Given a copy of the ranked values, so the adapter works on a list of its own.
        adapter = new PlayerListAdapter(RuntimeEnvironment.getApplication(), R.layout.player_row3, new ArrayList<>(map.values()));
    }

    private List<Player> shown() {
        // Filter results are published on the main looper, and idling it applies any pending
        // filter before the items are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Player> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i));
        }
        return shown;
    }

    @Test
    public void filtersKeepOnlyTheirPlayers() {
        adapter.getPositionFilter().filter("RB");
        List<Player> backs = shown();
        // The shipped data holds 56 running backs.
        assertEquals(56, backs.size());
        backs.forEach(p -> assertEquals("RB", p.position));

        adapter.getTeamFilter().filter("KC");
        shown().forEach(p -> assertEquals("KC", p.team));

        // A lowercase fragment still finds the capitalised surname as the first hit.
        adapter.getDefaultFilter().filter("nab");
        assertEquals("Malik Nabers", shown().get(0).name);

        // Only players the ranker flagged as sleepers remain, and there must be at least one.
        adapter.getSleeperFilter().filter("sleeper");
        List<Player> sleepers = shown();
        assertTrue(!sleepers.isEmpty());
        sleepers.forEach(p -> assertTrue(p.sleeper));
    }

    @Test
    public void aPlayerRankedAfterEveryoneJoinsTheFilteredListsEnd() {
        adapter.getPositionFilter().filter("RB");
        shown();
        Player late = new Player();
        late.playerId = 9999;
        // Rank 9999 sorts after every shipped player, so the player inserted under the RB view
        // must also land last once the filter is cleared.
        late.rank = 9999;
        late.position = "RB";
        adapter.insertSorted(late);
        adapter.getPositionFilter().filter("");
        List<Player> all = shown();
        assertEquals(late, all.get(all.size() - 1));
    }

    @Test
    public void aPositionWithNoPlayersShowsNoTierHeadersAndDraftingStillWorks() {
        // Index 1 is taken because the Tiers sort puts a header row first.
        SortComparators.applySort("Tiers", adapter);
        Player first = adapter.getVisiblePlayers().get(1);
        // No shipped player has position P, so the view is empty and no tier header is left on its
        // own.
        adapter.getPositionFilter().filter("P");
        assertEquals(0, shown().size());
        // Removing a drafted player must still work while the visible view is empty.
        adapter.removeDrafted(first);
        assertTrue(!adapter.getVisiblePlayers().contains(first));
    }

    @Test
    public void vorSortsPutAPlayerWithNoProjectionLast() {
        // projectedPoints stays null while both VOR values are set, and consensus rank 1 would
        // otherwise put this player first.
        Player unprojected = new Player();
        unprojected.vor = 5f;
        unprojected.riskAdjustedVor = 1f;
        unprojected.consensusRank = 1;
        List<Player> players = new ArrayList<>(adapter.getVisiblePlayers().subList(0, 3));
        players.add(0, unprojected);
        players.sort(SortComparators.valueOverReplacementComparator());
        // Both VOR comparators put it last of four despite its vor and risk-adjusted values.
        assertEquals(unprojected, players.get(3));
        // Moved back to the front so that the second sort starts from the same position.
        players.add(0, players.remove(3));
        players.sort(SortComparators.riskAdjustedVorComparator());
        assertEquals(unprojected, players.get(3));
    }

    @Test
    public void sortKeysOrderThePlayers() {
        adapter.sortBy("Name", SortComparators.nameAscComparator());
        List<Player> byName = shown();
        for (int i = 1; i < byName.size(); i++) {
            // Names must be in order ignoring case, and equal neighbours are allowed.
            assertTrue(byName.get(i - 1).name.compareToIgnoreCase(byName.get(i).name) <= 0);
        }
        adapter.sortBy("Value Over Replacement (VOR)", SortComparators.valueOverReplacementComparator());
        List<Player> byValue = shown();
        for (int i = 1; i < byValue.size(); i++) {
            // VOR order is descending, and ties are allowed.
            assertTrue(byValue.get(i - 1).vor >= byValue.get(i).vor);
        }
    }
}
