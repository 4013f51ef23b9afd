/*
 * Runs one draft through DraftDao's whole life: insert, add a custom player, save picks, read
 * back, export into a copy, reset and delete. Each step reads the raw draft row through the column
 * helper, which pins down the stored text formats. Picks are kept exactly as the string given to
 * saveResults. Player adds are records split by + whose fields are comma-separated.
 */
package draft;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.draft.DraftHelper;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;
import ralvelio.model.PlayerProfile;

@RunWith(RobolectricTestRunner.class)
public class DraftDaoTest {
    private static String column(Cursor cursor, String name) {
        // No move is made first, so this relies on getDraft returning a cursor already on its row.
        return cursor.getString(cursor.getColumnIndex(name));
    }

    @Test
    public void picksAndAnAddedPlayerSurviveReloadCopyResetAndDelete() {
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        PlayerProfile profile = new PlayerProfile();
        profile.setTitle("Home League");
        profile.setPreRankings("");
        profile.setSettings(GameSettings.create());
        long id = dao.insertDraft(profile);

        Player added = new Player();
        added.playerId = 5000001;
        added.name = "Joe Custom";
        added.rank = -1;
        added.position = "RB";
        added.team = "KC";
        dao.addPlayerAdd(id, added);
        dao.saveResults(id, "200:1,5000001:2,0:0", true, true);

        Cursor draft = dao.getDraft(id);
        assertEquals("200:1,5000001:2,0:0", column(draft, "results"));
        assertEquals("2", column(draft, "draftstats"));
        // The first record's comma fields are id, name, rank, position and team, in the order
        // createPlayer takes them.
        String[] record = column(draft, "playeradds").split("\\+")[0].split(",");
        Player reloaded = DraftHelper.createPlayer(Integer.parseInt(record[0]), record[1], Integer.parseInt(record[2]), record[3], record[4]);
        assertEquals("Joe Custom", reloaded.name);
        assertEquals("RB", reloaded.position);
        // The bye week is not in the record; createPlayer derives it from the other fields, giving
        // 10 for this KC player.
        assertEquals(10, reloaded.byeWeek);

        // Importing the export makes a new draft: the title gains a (copy) suffix, while picks and
        // player adds come over unchanged.
        long copy = dao.importDraft(dao.exportDraft(id, true, false));
        Cursor copied = dao.getDraft(copy);
        assertEquals("Home League (copy)", column(copied, "title"));
        assertEquals("200:1,5000001:2,0:0", column(copied, "results"));
        assertEquals(column(draft, "playeradds"), column(copied, "playeradds"));

        dao.resetDraft(id);
        // Reset empties the picks but keeps the draft, while delete removes the row, so its cursor
        // then has no rows.
        assertEquals("", column(dao.getDraft(id), "results"));
        dao.deleteDraft(copy);
        assertEquals(0, dao.getDraft(copy).getCount());
        dao.close();
    }
}
