/*
 * Robolectric tests of the data update check against the stub server. A newer version is
 * downloaded, saved to a local file, reloaded and reported in a result dialog. A malformed players
 * file is rejected and nothing is saved. Staleness depends on a two-hour window since the last
 * check. The injury and players versions are tracked as separate keys in the default preferences.
 */
package app.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;
import com.melvalor.draft.PreferencesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.playerdata.InjuryLoader;
import app.playerdata.PlayerLoader;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void newerServerDataIsStoredAndReloadedAndTheResultShown() throws Exception {
        StubServer.start("stubs/data");
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        UpdateChecker.checkForUpdates(activity);
        // Waits both for the stored injury version and for the result dialog's injury row, since
        // the download and the dialog finish asynchronously.
        await(() -> prefs.getLong("lastInjuryVersion", 0) == 1756684800L && ShadowDialog.getLatestDialog() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.injuryStatus) != null);

        Dialog result = ShadowDialog.getLatestDialog();
        // The injury row shows the pro-only label while the rankings row reports the update.
        assertEquals("For Pro Users", ((TextView) result.findViewById(R.id.injuryStatus)).getText().toString());
        assertEquals("Updated", ((TextView) result.findViewById(R.id.rankingsStatus)).getText().toString());
        assertEquals(1756684800L, prefs.getLong("lastPlayersVersion", 0));
        assertTrue(new File(activity.getFilesDir(), "all_players.txt").exists());
        // The newly downloaded injury data is read back for player 103.
        assertEquals("Questionable", InjuryLoader.getInjury(103, activity).second);
        // Clearing the loader's cache makes the next lookup read the newly written players file.
        PlayerLoader.clearCache();
        assertEquals("Omarion Hampton", PlayerLoader.getPlayer(activity, "212").name);
    }

    @Test
    public void aPlayersFileWithAShortLineIsRejectedAndTheOldDataKept() throws Exception {
        StubServer server = StubServer.start("stubs/data");
        // Overwrites the server's players file so that its second line has three fields instead of
        // four.
        Files.write(server.file("android/ralvelio/players_25.txt"), "100,Josh Allen,QB,BUF\n212,Omarion Hampton,RB\n".getBytes());
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        UpdateChecker.checkForUpdates(activity);
        // Only the injury update is awaited; it still completes even though the players file is
        // rejected.
        await(() -> prefs.getLong("lastInjuryVersion", 0) == 1756684800L);

        // A rejected file leaves the players version at its default and writes no local copy, so
        // the earlier data stays in place.
        assertEquals(0, prefs.getLong("lastPlayersVersion", 0));
        assertFalse(new File(activity.getFilesDir(), "all_players.txt").exists());
    }

    @Test
    public void dataIsStaleOnlyAfterTwoHoursSinceTheLastCheck() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no lastDataCheck stored, the data counts as stale.
        assertTrue(UpdateChecker.isDataStale(activity));
        long twoHours = 2 * 60 * 60 * 1000L;
        // One minute short of two hours since the last check is still fresh and one minute past it
        // is stale, so the cut-off lies between the two.
        prefs.edit().putLong("lastDataCheck", System.currentTimeMillis() - twoHours + 60000).commit();
        assertFalse(UpdateChecker.isDataStale(activity));
        prefs.edit().putLong("lastDataCheck", System.currentTimeMillis() - twoHours - 60000).commit();
        assertTrue(UpdateChecker.isDataStale(activity));
    }
}
