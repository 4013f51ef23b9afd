package draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melvalor.draft.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.draft.DraftHelper;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;
import ralvelio.model.PlayerProfile;

@RunWith(RobolectricTestRunner.class)
public class DraftDaoTest {
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    @Test
    public void picksAndAnAddedPlayerSurviveReloadCopyResetAndDelete() {
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        PlayerProfile profile = new PlayerProfile();
        profile.setDisplayName("Home League");
        profile.setTitle("");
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
        String[] record = column(draft, "playeradds").split("\\+")[0].split(",");
        Player reloaded = DraftHelper.createPlayer(Integer.parseInt(record[0]), record[1], Integer.parseInt(record[2]), record[3], record[4]);
        assertEquals("Joe Custom", reloaded.name);
        assertEquals("RB", reloaded.position);
        assertEquals(10, reloaded.byeWeek);

        long copy = dao.importDraft(dao.exportDraft(id, true, false));
        Cursor copied = dao.getDraft(copy);
        assertEquals("Home League (copy)", column(copied, "title"));
        assertEquals("200:1,5000001:2,0:0", column(copied, "results"));
        assertEquals(column(draft, "playeradds"), column(copied, "playeradds"));

        dao.resetDraft(id);
        assertEquals("", column(dao.getDraft(id), "results"));
        dao.deleteDraft(copy);
        assertEquals(0, dao.getDraft(copy).getCount());
        dao.close();
    }

    @Test
    public void aNoteSavedThroughTheEditorIsReadBackAndClearedWithItsCount() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Player player = new Player();
        player.playerId = 100;
        player.name = "Josh Allen";
        AdpLoader.editNote(activity, player, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("Rushing upside");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Rushing upside", AdpLoader.getUserNotes(activity, 100, player.noteId, false));
        NotesStore store = new NotesStore(activity).open();
        assertEquals(1, store.clearAll());
        store.close();
        assertNull(AdpLoader.getNote(activity, 100, "Josh Allen", false));
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
