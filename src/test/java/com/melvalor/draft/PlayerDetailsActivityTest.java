/*
 * Drives the player details screen for the loaded player 300. The Info tab must show college, last
 * season's stats, projections and a per-week schedule. Saving a note through its dialog must leave
 * a result with the player id and a new note id. The info helper reaches the Info fragment nested
 * under the "details" fragment and builds row 0 of its list directly, so assertions read views
 * without scrolling.
 */
package com.melvalor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.draft2.PlayerInfoFragment;
import app.playerdata.PlayerLoader;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class PlayerDetailsActivityTest {
    /**
     * The Info fragment lives in the "details" fragment's child manager, so it is looked up there.
     * Its adapter builds row 0 with no recycled view, and that row holds the college, stats,
     * schedule and notes views both tests use.
     */
    private static View info(PlayerDetailsActivity activity) {
        PlayerInfoFragment info = (PlayerInfoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("details").getChildFragmentManager().findFragmentByTag("Info");
        ListView list = info.getListView();
        return info.getListAdapter().getView(0, null, list);
    }

    @Test
    public void theInfoTabShowsBioStatsProjectionAndSchedule() {
        // Player 300 is loaded through PlayerLoader and handed to the activity as the "player"
        // extra, which is the only way the screen learns whom to show.
        Player chase = PlayerLoader.getPlayer(RuntimeEnvironment.getApplication(), "300");
        PlayerDetailsActivity activity = Robolectric.buildActivity(PlayerDetailsActivity.class, new Intent().putExtra("player", chase)).setup().get();
        assertEquals("Ja'Marr Chase", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        View info = info(activity);
        assertEquals("State University", ((TextView) info.findViewById(R.id.college)).getText().toString());
        GridView lastSeason = info.findViewById(R.id.stats);
        assertEquals(View.VISIBLE, lastSeason.getVisibility());
        GridView projections = info.findViewById(R.id.projections);
        // The projections adapter is asked for cell 7 directly, so the cell need not be on screen;
        // that cell's value is expected to be 1550.
        assertEquals("1550", ((TextView) projections.getAdapter().getView(7, null, projections).findViewById(R.id.statValue)).getText().toString());
        assertEquals("@CLE", ((TextView) info.findViewById(R.id.week1).findViewById(R.id.opponent)).getText().toString());
        // Week 10 has no opponent for this player, so the row shows Bye where week 1 shows @CLE.
        assertEquals("Bye", ((TextView) info.findViewById(R.id.week10).findViewById(R.id.opponent)).getText().toString());
    }

    @Test
    public void addingANoteReturnsThePlayerAndNoteIds() {
        Player chase = PlayerLoader.getPlayer(RuntimeEnvironment.getApplication(), "300");
        PlayerDetailsActivity activity = Robolectric.buildActivity(PlayerDetailsActivity.class, new Intent().putExtra("player", chase)).setup().get();
        info(activity).findViewById(R.id.notesRow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The note field is taken as the first child of the AlertDialog's custom container rather
        // than found by an id of its own.
        EditText text = (EditText) ((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        text.setText("Target monster");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work queued by the positive button run before the
        // activity is finished and its result read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(300, result.getIntExtra("PID", 0));
        // The note id is only checked to be positive, because the id the store assigns is not
        // fixed.
        assertTrue(result.getLongExtra("NID", 0) > 0);
    }
}
