/*
 * Tests mock drafts end to end: opponents picking until the user's turn, a small league running to
 * completion with unique players and roster limits, saving and using speed and persona settings,
 * opponent descriptions for an id with no draft row, setup validation, the free-user mock limit,
 * and persona parsing. Mock settings are written through DraftDao before the activity opens, and
 * the banner's Start button begins drafting. The tests advance the main looper's clock in 200 ms
 * steps so that timed opponent picks fire. ResultsFragment and BestAvailableFragment, found by
 * tag, expose the picks made and the players still on the board.
 */
package com.melvalor.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import androidx.appcompat.app.AlertDialog;
import android.os.Looper;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.joshclemm.android.ralvelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import app.draft2.BestAvailableFragment;
import app.draft3.DraftStrategy;
import java.util.List;
import java.util.Set;

import app.draft2.ResultsFragment;
import draft.DraftDao;
import ralvelio.model.GameSettings;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class MockDraftActivityTest {
    @Test
    public void opponentsPickUntilTheUsersTurn() throws Exception {
        long id = TeamNameSetupActivityTest.newDraft("Mock");
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        // With these settings, four picks are made before waitingForUserPick becomes true, and the
        // pending count then reads 5.
        dao.updateMockSettings(id, 4, 100L, null);
        dao.close();
        MockDraftActivity mock = Robolectric.buildActivity(MockDraftActivity.class, new Intent().putExtra("draftID", id)).setup().get();
        // The Start label appears only after loading, so waiting for it makes the click below
        // start a ready draft.
        await(() -> "Start".contentEquals(((Button) mock.findViewById(R.id.bannerButton)).getText()));
        mock.findViewById(R.id.bannerButton).performClick();
        await(() -> {
            // Calling idleFor inside the condition moves the clock forward on every poll, so
            // delayed opponent picks run; await's own idle only runs tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return mock.waitingForUserPick;
        });
        ResultsFragment results = (ResultsFragment) mock.getSupportFragmentManager().findFragmentByTag("results");
        assertEquals(4, results.countDrafted());
        assertEquals(5, results.getPendingCount());
        Set<Integer> taken = new HashSet<>();
        for (Player p : (List<Player>) results.results) {
            // Null and non-positive entries are skipped as empty slots; Set.add returning false
            // would mean a player was taken twice.
            if (p != null && p.playerId > 0) {
                assertTrue(taken.add(p.playerId));
            }
        }
        assertEquals(4, taken.size());
    }

    @Test
    public void aSmallMockRunsToTheEndWithNoPlayerTwiceAndCountsTowardsTheFreeLimit() throws Exception {
        // Four teams with six roster spots each gives 4 × 6 = 24 picks in a full draft, the number
        // the loops below wait for.
        GameSettings league = TeamNameSetupActivityTest.smallLeague(4, 6);
        league.kSlots = 0; // no K, one DEF, one RB and one WR
        league.rbSlots = 1;
        league.wrSlots = 1;
        long id = TeamNameSetupActivityTest.newDraft("Small Mock", league);
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        dao.updateMockSettings(id, 0, 100L, "4,0,2,7,");
        dao.close();
        MockDraftActivity mock = Robolectric.buildActivity(MockDraftActivity.class, new Intent().putExtra("draftID", id)).setup().get();
        await(() -> "Start".contentEquals(((Button) mock.findViewById(R.id.bannerButton)).getText()));
        mock.findViewById(R.id.bannerButton).performClick();
        ResultsFragment results = (ResultsFragment) mock.getSupportFragmentManager().findFragmentByTag("results");
        BestAvailableFragment best = (BestAvailableFragment) mock.getSupportFragmentManager().findFragmentByTag("best");
        // There is at most one user pick per round, six in all, and the loop leaves early once all
        // 24 picks are made.
        for (int pick = 0; pick < 6; pick++) {
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return mock.waitingForUserPick || results.countDrafted() == 24;
            });
            if (results.countDrafted() == 24) {
                break;
            }
            // The user always takes the first visible best-available player, which keeps the run
            // deterministic.
            mock.onPlayerDrafted(best.getMainAdapter().getVisiblePlayers().get(0));
        }
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return results.countDrafted() == 24;
        });
        Map<Integer, Integer> quarterbacks = new HashMap<>();
        Set<Integer> taken = new HashSet<>();
        Set<Integer> defenses = new HashSet<>();
        for (Player p : results.results) {
            if (p == null) {
                continue;
            }
            // Each player appears once, and no kicker is drafted because the league has no K slot.
            assertTrue(taken.add(p.playerId));
            assertNotEquals("K", p.position);
            if ("DEF".equals(p.position)) {
                defenses.add(p.teamSlot);
            }
            if ("QB".equals(p.position)) {
                quarterbacks.merge(p.teamSlot, 1, Integer::sum);
            }
        }
        // Teams 2, 3 and 4 each drafted a defense.
        assertTrue(defenses.containsAll(Arrays.asList(2, 3, 4)));
        // Team slot 1 is dropped from the quarterback count, so the cap of three is checked only
        // for the other slots.
        quarterbacks.remove(1);
        for (int count : quarterbacks.values()) {
            assertTrue(count <= 3);
        }
        // Finishing the mock raises the stored completed count from 0 to 1, and a dialog is
        // showing at the end.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(mock).getInt(MockDraftActivity.PREF_COMPLETED_MOCK_DRAFTS, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void speedAndPersonaChangesAreSavedAndUsed() throws Exception {
        long id = TeamNameSetupActivityTest.newDraft("Mock");
        DraftDao dao = new DraftDao(RuntimeEnvironment.getApplication()).open();
        dao.updateMockSettings(id, 4, 100L, null);
        MockDraftActivity mock = Robolectric.buildActivity(MockDraftActivity.class, new Intent().putExtra("draftID", id)).setup().get();
        await(() -> "Start".contentEquals(((Button) mock.findViewById(R.id.bannerButton)).getText()));
        // Menu 1001 opens the speed choices; list item 2 is saved as 1000 in mockspeed, which the
        // banner later shows as "1s between picks".
        shadowOf(mock).clickMenuItem(1001);
        AlertDialog speeds = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(speeds.getListView()).performItemClick(2);
        // Menu 1006 starts opponent setup for a result; the test plays that screen, then hands its
        // result back with receiveResult.
        shadowOf(mock).clickMenuItem(1006);
        Intent asked = shadowOf(mock).getNextStartedActivity();
        MockOpponentSetupActivity opponents = Robolectric.buildActivity(MockOpponentSetupActivity.class, asked).setup().get();
        shadowOf(opponents).clickMenuItem(1004);
        opponents.findViewById(R.id.OkButton).performClick();
        shadowOf(mock).receiveResult(asked, shadowOf(opponents).getResultCode(), shadowOf(opponents).getResultIntent());

        // Reads through the dao opened at the top of the test, after the result has been
        // delivered.
        Cursor draft = dao.getDraft(id);
        assertEquals(1000L, draft.getLong(draft.getColumnIndex("mockspeed")));
        assertEquals(shadowOf(opponents).getResultIntent().getStringExtra("personas"), draft.getString(draft.getColumnIndex("mockpersonas")));
        draft.close();
        dao.close();
        mock.findViewById(R.id.bannerButton).performClick();
        await(() -> ((TextView) mock.findViewById(R.id.bannerText)).getText().toString().contains("1s between picks"));
    }

    @Test
    public void aDeletedDraftsOpponentsAreListedWithTheirDescriptions() {
        // No draft exists with id 404, so the opponents come only from the personas extra; its
        // twelve comma-ended entries give twelve rows.
        Intent asked = new Intent().putExtra("draftID", 404L).putExtra("personas", "5,0,2,7,1,1,1,1,1,1,1,1,");
        MockOpponentSetupActivity opponents = Robolectric.buildActivity(MockOpponentSetupActivity.class, asked).setup().get();
        ListView teams = opponents.findViewById(android.R.id.list);
        assertEquals(12, teams.getAdapter().getCount());
        TextView riskTaker = teams.getAdapter().getView(0, null, teams).findViewById(R.id.description);
        // Row 0 is built from the first persona entry.
        assertEquals("Uses VOR rankings. Looks deeper into ranks.", riskTaker.getText().toString());
    }

    /**
     * Clicks a setup button, picks an item from the list dialog it opens, and idles so the
     * choice's handler runs.
     */
    private static void pick(MockDraftSetupActivity setup, int button, int item) {
        setup.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDraftPositionBeyondTheChosenDraftsTeamsMustBePickedAgain() {
        TeamNameSetupActivityTest.newDraft("Ten Teams", TeamNameSetupActivityTest.smallLeague(10, 6));
        MockDraftSetupActivity setup = Robolectric.buildActivity(MockDraftSetupActivity.class).setup().get();
        // The default 12-team draft allows position 11, the twelfth pick.
        pick(setup, R.id.settingsButton, 0); // Default 12 team draft
        pick(setup, R.id.positionButton, 11);
        // Switching to the ten-team draft leaves position 11 out of range, so OK must refuse with
        // a toast and start nothing.
        pick(setup, R.id.settingsButton, 2); // Ten Teams
        setup.findViewById(R.id.OkButton).performClick();
        assertEquals("Please pick Draft Position before starting", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void aFreeUserGetsThreeMocksThenTheUpgradePrompt() {
        ManageMockDraftsActivity mocks = Robolectric.buildActivity(ManageMockDraftsActivity.class).setup().get();
        // A fresh free user starts with 3 of 3 mocks remaining.
        assertEquals("3 of 3 mock drafts remaining.  Upgrade to pro for unlimited.", ((TextView) mocks.findViewById(R.id.bannerText)).getText().toString());
        mocks.startNewDraft();
        assertEquals(MockDraftSetupActivity.class.getName(), shadowOf(mocks).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the next activity reads a count of 3 and shows 0
        // remaining.
        PreferenceManager.getDefaultSharedPreferences(mocks).edit().putInt(MockDraftActivity.PREF_COMPLETED_MOCK_DRAFTS, 3).commit();
        ManageMockDraftsActivity full = Robolectric.buildActivity(ManageMockDraftsActivity.class).setup().get();
        assertEquals("0 of 3 mock drafts remaining.  Upgrade to pro for unlimited.", ((TextView) full.findViewById(R.id.bannerText)).getText().toString());
        full.startNewDraft();
        assertNull(shadowOf(full).getNextStartedActivity());
        assertEquals("Upgrade to Pro!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void opponentPersonasFollowTheStoredOrder() {
        // For 4 opponents and "4,0,2,7,", the parsed strategies keep the stored order, with ids 4,
        // 0, 2 and 7.
        List<DraftStrategy> personas = DraftStrategy.parseStrategies(4, "4,0,2,7,", 1L);
        assertEquals(Arrays.asList(4, 0, 2, 7), Arrays.asList(personas.get(0).getId(), personas.get(1).getId(), personas.get(2).getId(), personas.get(3).getId()));
    }
}
