/*
 * Robolectric tests of the draft settings screen. Values are chosen through each row's
 * number-picker dialog. Saving a new draft opens the draft screen. Editing a saved draft must
 * change only the edited setting in the stored settings line. Saved settings are read back through
 * DraftDao and parsed with GameSettings.fromLine.
 */
package com.melvalor.draft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;
import com.quietlycoding.android.picker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import draft.DraftDao;
import ralvelio.model.GameSettings;

@RunWith(RobolectricTestRunner.class)
public class DetailedSetupActivityTest {
    /** Taps a settings row and picks a value (an index for option rows) in its number picker. */
    static void pick(DetailedSetupActivity activity, int row, int value) {
        ListView list = activity.findViewById(R.id.settingsList);
        // The row view is built from the adapter so that performItemClick has a view to pass to
        // the list's listener.
        View view = list.getAdapter().getView(row, null, list);
        list.performItemClick(view, row, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.pref_num_picker)).setCurrent(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the positive button posted before the next row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewDraftIsSavedWithTheChosenSettingsAndEditedLater() {
        DetailedSetupActivity setup = Robolectric.buildActivity(DetailedSetupActivity.class).setup().get();
        // Row 0 sets 10 teams and row 3 sets the draft position; index 3 on row 1 is the option
        // that the checks below read back as one point per reception.
        pick(setup, 0, 10);
        pick(setup, 1, 3);
        pick(setup, 3, 2);
        setup.findViewById(R.id.saveButton).performClick();
        Intent opened = shadowOf(setup).getNextStartedActivity();
        assertEquals(DraftActivity.class.getName(), opened.getComponent().getClassName());
        // The new draft's id comes back as the draftID extra, and -1 marks it as missing.
        long id = opened.getLongExtra("draftID", -1);

        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        Cursor draft = dao.getDraft(id);
        GameSettings saved = GameSettings.fromLine(draft.getString(draft.getColumnIndex("settings")));
        assertEquals(10, saved.teamCount);
        assertEquals(1.0f, saved.getPointsPerReception(), 0f);
        // The draft position is stored as text in its own column, outside the settings line.
        assertEquals("2", draft.getString(draft.getColumnIndex("myposition")));

        DetailedSetupActivity edit = Robolectric.buildActivity(DetailedSetupActivity.class,
                new Intent().putExtra("draftID", id)).setup().get();
        ListView list = edit.findViewById(R.id.settingsList);
        View teams = list.getAdapter().getView(0, null, list);
        // Opening the screen with a draftID loads the saved values into the rows.
        assertEquals("10", ((android.widget.TextView) teams.findViewById(R.id.value)).getText().toString());
        pick(edit, 2, 15);
        edit.findViewById(R.id.saveButton).performClick();
        draft = dao.getDraft(id);
        saved = GameSettings.fromLine(draft.getString(draft.getColumnIndex("settings")));
        // Setting 15 rounds leaves the team count and reception points as they were saved.
        assertEquals(15, saved.roundCount);
        assertEquals(10, saved.teamCount);
        assertEquals(1.0f, saved.getPointsPerReception(), 0f);
        dao.close();
    }

    @Test
    public void anEditThatChangesOneSettingKeepsAllTheOthers() {
        // A 10-team, 16-round league with IDP slots, a flex, a linear draft and non-default
        // scoring, so that any setting the edit screen fails to carry through shows up in the
        // comparison.
        GameSettings league = TeamNameSetupActivityTest.smallLeague(10, 16);
        league.draftStyle = "Linear";
        league.dlSlots = 2;
        league.lbSlots = 2;
        league.dbSlots = 1;
        league.idpFlexSlots = 1;
        league.rbWrFlexSlots = 1;
        league.rbBonusTier1 = 1;
        league.defInterceptionPoints = 3;
        league.idpAssistedTacklePoints = 0.75f;
        long id = TeamNameSetupActivityTest.newDraft("IDP League", league);

        DetailedSetupActivity edit = Robolectric.buildActivity(DetailedSetupActivity.class,
                new Intent().putExtra("draftID", id)).setup().get();
        pick(edit, 2, 18);
        edit.findViewById(R.id.saveButton).performClick();
        league.roundCount = 18;
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        Cursor draft = dao.getDraft(id);
        // The whole stored line must equal a serialization of the original league with only
        // roundCount changed.
        assertEquals(league.serialize(), draft.getString(draft.getColumnIndex("settings")));
        dao.close();
    }
}
