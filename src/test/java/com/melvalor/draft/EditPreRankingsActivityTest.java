/*
 * Drives the pre-ranking editor for one saved draft by clicking row buttons, which moves players
 * from the default list into My Rankings or Excluded. It then reorders and edits My Rankings,
 * confirms, reads the draft row back through DraftDao, and reopens the screen to check that both
 * lists were stored and restored. Every step finds fragments by tag and idles the main looper
 * after a click, so that posted list updates land before the next read. The last part checks that
 * repeated bulk moves drain the default list into My Rankings.
 */
package com.melvalor.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.joshclemm.android.ralvelio.R;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import draft.DraftDao;
import ralvelio.fragments.ExcludedFragment;
import ralvelio.fragments.MyRankingsFragment;
import ralvelio.fragments.RankingsFragment;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class EditPreRankingsActivityTest {
    /**
     * The cast is unchecked, so the caller's assignment target fixes T and a wrong tag and type
     * pairing fails with ClassCastException at the call site; a tag with no attached fragment
     * yields null.
     */
    private static <T> T fragment(EditPreRankingsActivity screen, String tag) {
        return (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The default list fills asynchronously, so waiting for at least one row is what makes the
     * getItem(0) calls in the test valid.
     */
    private static EditPreRankingsActivity open(ActivityController<EditPreRankingsActivity> controller) throws Exception {
        EditPreRankingsActivity screen = controller.setup().get();
        await(() -> {
            RankingsFragment list = fragment(screen, "Default List");
            return list != null && list.getListAdapter() != null && list.getListAdapter().getCount() > 0;
        });
        return screen;
    }

    /** Taps a row's button in the default list (Rank moves it to My Rankings, Exclude to Excluded). */
    private static void tap(RankingsFragment list, int row, int button) {
        ListView view = list.getListView();
        // Builds a fresh row view from the adapter instead of using a laid-out child, so it works
        // even though the ListView was never measured; clicking its button runs the row's real
        // handler.
        list.getListAdapter().getView(row, null, view).findViewById(button).performClick();
        // Without this idle, the next getItem(0) could still return the player that was just
        // moved.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myRankingsMovesAndExclusionsAreSavedAndBulkMovesEmptyTheDefaultList() throws Exception {
        long id = TeamNameSetupActivityTest.newDraft("League");
        Intent intent = new Intent().putExtra("draftID", id);
        ActivityController<EditPreRankingsActivity> controller = Robolectric.buildActivity(EditPreRankingsActivity.class, intent);
        EditPreRankingsActivity screen = open(controller);
        RankingsFragment defaults = fragment(screen, "Default List");
        // Each tap removes row 0, so getItem(0) read before each tap yields three different
        // players in turn: first, second, then the one to exclude.
        Player first = (Player) defaults.getListAdapter().getItem(0);
        tap(defaults, 0, R.id.moveButton);
        Player second = (Player) defaults.getListAdapter().getItem(0);
        tap(defaults, 0, R.id.moveButton);
        Player excluded = (Player) defaults.getListAdapter().getItem(0);
        tap(defaults, 0, R.id.excludeButton);

        MyRankingsFragment mine = fragment(screen, "My Rankings");
        ((DragSortListView) mine.getListView()).moveItem(0, 1);
        assertEquals(second.playerId, ((Player) mine.getListAdapter().getItem(0)).playerId);
        screen.findViewById(R.id.OkButton).performClick();
        // Context item 0 on position 0; the assertions after it show that the order returns to
        // first, then second.
        screen.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        assertEquals(first.playerId, ((Player) mine.getListAdapter().getItem(0)).playerId);
        assertEquals(second.playerId, ((Player) mine.getListAdapter().getItem(1)).playerId);
        screen.findViewById(R.id.OkButton).performClick();
        // The activity is taken through pause, stop and destroy before the database is read, so
        // the check covers what the screen left behind.
        controller.pause().stop().destroy();

        DraftDao dao = new DraftDao(screen).open();
        Cursor draft = dao.getDraft(id);
        // My Rankings is stored as ids in list order joined by commas with no trailing comma; for
        // ids 200 and 300 that is "200,300".
        assertEquals(first.playerId + "," + second.playerId, draft.getString(draft.getColumnIndex("prerank")));
        assertEquals("" + excluded.playerId, draft.getString(draft.getColumnIndex("excluded")));
        dao.close();

        EditPreRankingsActivity again = open(Robolectric.buildActivity(EditPreRankingsActivity.class, intent));
        MyRankingsFragment reloaded = fragment(again, "My Rankings");
        // My Rankings reloads asynchronously in the new instance, so its count is polled until
        // both ranked players are back.
        await(() -> reloaded.getListAdapter().getCount() == 2);
        assertEquals(first.playerId, ((Player) reloaded.getListAdapter().getItem(0)).playerId);
        ExcludedFragment out = fragment(again, "Excluded");
        assertEquals(excluded.playerId, ((Player) out.getListAdapter().getItem(0)).playerId);

        RankingsFragment rest = fragment(again, "Default List");
        // Everything still in the default list, plus the two already ranked, must end up in My
        // Rankings after the bulk moves.
        int total = rest.getListAdapter().getCount() + 2;
        // Five presses are enough here for the default list to end empty, as the next assertion
        // requires.
        for (int press = 0; press < 5; press++) {
            again.onOptionsItemSelected(new RoboMenuItem(R.id.menuBulkMove));
        }
        assertEquals(0, rest.getListAdapter().getCount());
        assertEquals(total, reloaded.getListAdapter().getCount());
    }
}
