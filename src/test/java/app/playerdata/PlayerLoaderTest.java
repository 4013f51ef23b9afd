/*
 * Tests that PlayerLoader parses the shipped player data for every position, including an alias
 * and an injury status. A downloaded all_players.txt in the app's files replaces the shipped list,
 * and any line with too few fields is skipped. The cache is cleared before each test so that every
 * getPlayers call reads its source again.
 */
package app.playerdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.HashMap;

import ralvelio.model.GameSettings;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class PlayerLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        PlayerLoader.clearCache();
    }

    @Test
    public void shippedDataGivesEachPositionItsValues() throws Exception {
        HashMap players = PlayerLoader.getPlayers(context, GameSettings.create());
        check((Player) players.get("100"), "Josh Allen", "QB", "BUF", 7, "14", 13);
        check((Player) players.get("200"), "Bijan Robinson", "RB", "ATL", 5, "2", 1);
        check((Player) players.get("304"), "Malik Nabers", "WR", "NYG", 14, "9", 9);
        check((Player) players.get("400"), "Brock Bowers", "TE", "LV", 8, "19", 17);
        check((Player) players.get("505"), "Harrison Butker", "K", "KC", 10, "59", 58);
        // A team defense is keyed by a small id, here 12, and carries the full team name.
        check((Player) players.get("12"), "Kansas City Chiefs", "DEF", "KC", 10, "50", 49);
        assertEquals("CMC", ((Player) players.get("204")).alias);
        assertEquals("Questionable", ((Player) players.get("204")).injuryStatus);
    }

    /**
     * Checks the identity, bye week, ADP text and consensus rank of one loaded player.
     */
    private static void check(Player p, String name, String position, String team, int bye, String adp, int rank) {
        assertEquals(name, p.name);
        assertEquals(position, p.position);
        assertEquals(team, p.team);
        assertEquals(bye, p.byeWeek);
        assertEquals(adp, p.adp);
        assertEquals(rank, p.consensusRank);
    }

    @Test
    public void aShortLineIsSkippedAndADownloadedFileWinsOverTheShippedOne() throws Exception {
        // Three lines: a valid one, one with only three fields, and a valid newcomer that is not
        // in the shipped data.
        try (FileOutputStream out = context.openFileOutput("all_players.txt", Context.MODE_PRIVATE)) {
            out.write("100,Josh Allen,QB,BUF\n901,Short Line,RB\n902,New Guy,WR,MIN\n".getBytes());
        }
        HashMap players = PlayerLoader.getPlayers(context, GameSettings.create());
        // Only the two four-field lines load, so the downloaded file replaces the shipped list
        // instead of merging into it.
        assertEquals(2, players.size());
        assertNull(players.get("901"));
        assertEquals("New Guy", ((Player) players.get("902")).name);
        // Deleted so that later tests load the shipped data again.
        assertTrue(context.deleteFile("all_players.txt"));
    }
}
