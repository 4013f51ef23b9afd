/*
 * Tests the team-name setup screen against drafts saved straight through DraftDao. rename opens
 * the change dialog for one row and confirms a new name; OK then saves, and the stored
 * comma-joined teamnames column is read back. Blank names keep the default Team #n label, and a
 * drag moves a team to a new slot. A name containing a comma blocks saving and leaves the column
 * empty. newDraft and smallLeague are public and static, usable from other test classes.
 */
package com.melvalor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import draft.DraftDao;
import ralvelio.model.GameSettings;
import ralvelio.model.PlayerProfile;
import ralvelio.model.Token;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamNameSetupActivityTest {
    /**
     * Uses the default GameSettings, which the expected twelve names below show to be a 12-team
     * league.
     */
    public static long newDraft(String title) {
        return newDraft(title, GameSettings.create());
    }

    /** A saved draft with these settings. */
    public static long newDraft(String title, GameSettings settings) {
        // The draft is saved through a DraftDao opened on the application and closed before
        // returning, so the activity under test opens the database on its own.
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        PlayerProfile profile = new PlayerProfile();
        profile.setTitle(title);
        profile.setPreRankings("");
        profile.setSettings(settings);
        long id = dao.insertDraft(profile);
        dao.close();
        return id;
    }

    /**
     * Pairs each token type with its value from the parameters, teams first and then rounds. Each
     * value is stored as a decimal string because Token values are text.
     */
    public static GameSettings smallLeague(int teams, int rounds) {
        List<Token> tokens = new ArrayList<>();
        for (int[] t : new int[][]{{0, teams}, {221, rounds}}) {
            Token token = new Token();
            token.tokenType = t[0];
            token.tokenValue = "" + t[1];
            tokens.add(token);
        }
        return GameSettings.fromTokens(tokens);
    }

    /**
     * Builds the row straight from the adapter instead of scrolling to it, then clicks its change
     * button, fills the dialog's name field and confirms. Idling the main looper runs whatever the
     * confirm queued before the caller reads the list again.
     */
    private static void rename(TeamNameSetupActivity activity, int row, String name) {
        ListView list = activity.findViewById(android.R.id.list);
        View view = list.getAdapter().getView(row, null, list);
        view.findViewById(R.id.change_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renamedAndReorderedTeamsAreStoredInThatOrder() {
        long id = newDraft("League");
        TeamNameSetupActivity activity = Robolectric.buildActivity(TeamNameSetupActivity.class,
                new Intent().putExtra("draftID", id)).setup().get();
        rename(activity, 0, "Gridiron Gang");
        // A name of only spaces is not kept, and row 1 stays Team #2 in the saved order.
        rename(activity, 1, "   ");
        ((DragSortListView) activity.findViewById(android.R.id.list)).moveItem(0, 2);
        activity.findViewById(R.id.OkButton).performClick();

        DraftDao dao = new DraftDao(activity).open();
        Cursor draft = dao.getDraft(id);
        assertEquals("Team #2,Team #3,Gridiron Gang,Team #4,Team #5,Team #6,Team #7,Team #8,Team #9,Team #10,Team #11,Team #12",
                draft.getString(draft.getColumnIndex("teamnames")));
        dao.close();
    }

    @Test
    public void aNameWithACommaIsNotSaved() {
        long id = newDraft("League");
        TeamNameSetupActivity activity = Robolectric.buildActivity(TeamNameSetupActivity.class,
                new Intent().putExtra("draftID", id)).setup().get();
        rename(activity, 0, "Smith, Jones");
        activity.findViewById(R.id.OkButton).performClick();
        // Commas separate the stored names, so the screen refuses this name, does not save and
        // stays open.
        assertFalse(activity.isFinishing());
        DraftDao dao = new DraftDao(activity).open();
        Cursor draft = dao.getDraft(id);
        // Nothing was written, so the column still holds what a new draft starts with.
        assertEquals("", draft.getString(draft.getColumnIndex("teamnames")));
        dao.close();
    }
}
