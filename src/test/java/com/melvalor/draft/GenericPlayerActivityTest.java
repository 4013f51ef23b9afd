/*
 * Checks the cheat-sheet screen against the bundled data: consensus order, a position filter, the
 * note marker for a player with a saved note, and the rule that the rookies view opens only once a
 * Pro purchase exists. The players helper finds the rankings fragment by id and waits for its
 * adapter to fill, because the list loads off the main thread. After each test, billing and
 * first-open state are reset so that a Pro purchase made in one test is not seen by another.
 */
package com.melvalor.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.joshclemm.android.ralvelio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import app.draft.ViewUtils;
import com.melvalor.draft.fragment.PlayerRankingsListFragment;
import draft.NotesStore;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class GenericPlayerActivityTest {
    /**
     * BillingClient and ViewUtils are called statically here, so without this reset the purchase
     * made in rookiesAreForProUsersOnly could carry into later tests run in the same process.
     */
    @After
    public void backToFree() {
        BillingClient.clearOwnedPurchases();
        ViewUtils.setFirstOpen(true);
    }

    private static ListAdapter players(GenericPlayerActivity activity) throws Exception {
        PlayerRankingsListFragment list = (PlayerRankingsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_rankings);
        // Uses the shared polling helper, so a list that never fills fails the test after its time
        // limit instead of hanging.
        await(() -> list.getListAdapter() != null && list.getListAdapter().getCount() > 0);
        return list.getListAdapter();
    }

    @Test
    public void theCheatSheetListsPlayersInConsensusOrderAndFiltersByPosition() throws Exception {
        GenericPlayerActivity sheet = Robolectric.buildActivity(GenericPlayerActivity.class).setup().get();
        ListAdapter players = players(sheet);
        assertEquals("Bijan Robinson", ((Player) players.getItem(0)).name);
        assertEquals("Ja'Marr Chase", ((Player) players.getItem(1)).name);
        PlayerRankingsListFragment list = (PlayerRankingsListFragment) sheet.getSupportFragmentManager().findFragmentById(R.id.fragment_rankings);
        // The filter takes a column name and a value; with the bundled data, TE leaves exactly 28
        // rows.
        list.applyFilter("Position", "TE");
        // The filtered count is polled because the list may refresh after applyFilter returns.
        await(() -> list.getListAdapter().getCount() == 28);
        for (int i = 0; i < 28; i++) {
            assertEquals("TE", ((Player) list.getListAdapter().getItem(i)).position);
        }
    }

    @Test
    public void aStoredNoteShowsItsMarkerWhenTheCheatSheetLoads() throws Exception {
        NotesStore store = new NotesStore(RuntimeEnvironment.getApplication()).open();
        // The note is saved before the activity starts, so it must be picked up during the initial
        // load; the test expects player id 200 to be the first row.
        store.saveNote(200, "Workhorse");
        store.close();
        GenericPlayerActivity sheet = Robolectric.buildActivity(GenericPlayerActivity.class).setup().get();
        ListAdapter players = players(sheet);
        ListView list = ((PlayerRankingsListFragment) sheet.getSupportFragmentManager().findFragmentById(R.id.fragment_rankings)).getListView();
        assertEquals("Bijan Robinson", ((Player) players.getItem(0)).name);
        // Rows are built fresh through getView; only the row with a saved note shows the marker,
        // and the second row's marker is GONE.
        assertEquals(View.VISIBLE, players.getView(0, null, list).findViewById(R.id.note).getVisibility());
        assertEquals(View.GONE, players.getView(1, null, list).findViewById(R.id.note).getVisibility());
    }

    @Test
    public void rookiesAreForProUsersOnly() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onRookies(null);
        assertEquals("Upgrade to Pro to see Rookies", ShadowToast.getTextOfLatestToast());
        // A free user gets the upgrade toast and no activity is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Grants the Pro purchase through another test class's helper; backToFree undoes it after
        // this test.
        TeamActivityTest.becomePro();
        home.onRookies(null);
        Intent rookies = shadowOf(home).getNextStartedActivity();
        assertEquals("rookies", rookies.getStringExtra("state"));
        // The captured intent is fed into a new activity, so its "rookies" state extra reaches the
        // cheat sheet.
        ListAdapter players = players(Robolectric.buildActivity(GenericPlayerActivity.class, rookies).setup().get());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < players.getCount(); i++) {
            names.add(((Player) players.getItem(i)).name);
        }
        // Compared as sets, so the order of the rookies does not matter, but no extra player may
        // appear.
        assertEquals(new HashSet<>(java.util.Arrays.asList("Cam Ward", "Ashton Jeanty")), names);
    }
}
