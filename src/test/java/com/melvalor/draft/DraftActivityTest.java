/*
 * Robolectric tests of the live draft screen and its helpers. They cover drafting and undoing
 * picks that move the clock and survive reopening, the interested list keeping the given order
 * after a sort change, snake order turning each round, a pick inserted before the clock, IDP flex
 * placement, and projected team scores. open() waits for the title to show the current pick,
 * because loading finishes after setup returns.
 */
package com.melvalor.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.joshclemm.android.ralvelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import app.draft.DraftHelper;
import app.draft.PlayerRanker;
import app.draft.ui.DraftListAdapter;
import app.draft.ui.RosterSlotAdapter;
import app.draft2.BestAvailableFragment;
import app.draft2.InterestedFragment;
import ralvelio.model.GameSettings;
import ralvelio.model.Measurement;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {
    static DraftActivity open(ActivityController<DraftActivity> controller) throws Exception {
        DraftActivity draft = controller.setup().get();
        // The title changes to the current-pick text only after the draft has loaded, so the test
        // uses it as the ready signal.
        await(() -> String.valueOf(draft.getSupportActionBar().getTitle()).startsWith("Current pick"));
        return draft;
    }

    static BestAvailableFragment best(DraftActivity draft) {
        // The best-available list is the fragment tagged best.
        return (BestAvailableFragment) draft.getSupportFragmentManager().findFragmentByTag("best");
    }

    @Test
    public void draftingAndUndoingMoveTheClockAndSurviveReopening() throws Exception {
        long id = TeamNameSetupActivityTest.newDraft("League");
        Intent intent = new Intent().putExtra("draftID", id);
        ActivityController<DraftActivity> controller = Robolectric.buildActivity(DraftActivity.class, intent);
        DraftActivity draft = open(controller);
        // A new draft starts at round 1, pick 1.
        assertTrue(draft.getSupportActionBar().getTitle().toString().contains("1.1"));

        List<Player> available = best(draft).getMainAdapter().getVisiblePlayers();
        List<Player> picks = new ArrayList<>(available.subList(0, 3));
        for (Player p : picks) {
            draft.onPlayerDrafted(p);
        }
        // Three picks in a snake draft go to teams 1, 2 and 3 in turn, and the clock moves to pick
        // 1.4.
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(picks.get(0).teamSlot, picks.get(1).teamSlot, picks.get(2).teamSlot));
        assertTrue(draft.getSupportActionBar().getTitle().toString().contains("1.4"));
        assertFalse(best(draft).getMainAdapter().getVisiblePlayers().contains(picks.get(0)));

        // Undoing the third pick moves the clock back one and returns that player to the available
        // list.
        draft.onUndoDraft(picks.get(2));
        assertTrue(draft.getSupportActionBar().getTitle().toString().contains("1.3"));
        assertTrue(best(draft).getMainAdapter().getVisiblePlayers().contains(picks.get(2)));
        // The activity is destroyed and reopened to check that the two remaining picks were saved.
        controller.pause().stop().destroy();

        DraftActivity reopened = open(Robolectric.buildActivity(DraftActivity.class, intent));
        assertTrue(reopened.getSupportActionBar().getTitle().toString().contains("1.3"));
        List<Player> left = best(reopened).getMainAdapter().getVisiblePlayers();
        assertEquals(picks.get(2).name, left.get(0).name);
        for (Player p : left) {
            assertFalse(p.name.equals(picks.get(0).name) || p.name.equals(picks.get(1).name));
        }
    }

    @Test
    public void interestedPlayersReloadedUnderAnotherSortAreTheOnesTheUsersOrderKeeps() throws Exception {
        long id = TeamNameSetupActivityTest.newDraft("League");
        DraftActivity draft = open(Robolectric.buildActivity(DraftActivity.class, new Intent().putExtra("draftID", id)));
        InterestedFragment interested = (InterestedFragment) draft.getSupportFragmentManager().findFragmentByTag("interested");
        interested.getView().findViewById(R.id.sortTextLayout).performClick();
        ListView sorts = ShadowDialog.getLatestDialog().findViewById(R.id.filterList);
        sorts.performItemClick(null, 1, 1); // Value Over Replacement (VOR)
        List<Player> reloaded = new ArrayList<>(best(draft).getMainAdapter().getVisiblePlayers().subList(0, 2));
        // After the sort change, replacing the players must show exactly the given list in its
        // given order.
        interested.replacePlayers(reloaded);
        assertEquals(reloaded, interested.getVisiblePlayers());
    }

    @Test
    public void aSnakeDraftTurnsAtTheEndOfEachRound() {
        DraftListAdapter snake = new DraftListAdapter(RuntimeEnvironment.getApplication(), R.layout.player_row3, new ArrayList<>());
        GameSettings linear = GameSettings.create();
        linear.draftStyle = "Linear";
        snake.setSettings(linear);
        // Setting a linear style and then the default shows that setSettings replaces the style,
        // which leaves snake order.
        snake.setSettings(GameSettings.create());
        // With 12 teams, index 11 ends round one at team 12, index 12 starts round two at team 12,
        // index 23 ends that round at team 1 and index 24 starts round three at team 1.
        assertEquals(Arrays.asList(1, 12, 12, 1, 1), Arrays.asList(snake.teamForPosition(0), snake.teamForPosition(11),
                snake.teamForPosition(12), snake.teamForPosition(23), snake.teamForPosition(24)));
    }

    @Test
    public void aPickInsertedBeforeTheClockMovesItPastTheFilledPicksOfLaterRounds() {
        DraftListAdapter board = new DraftListAdapter(RuntimeEnvironment.getApplication(), R.layout.player_row3, new ArrayList<>());
        board.setSettings(TeamNameSetupActivityTest.smallLeague(4, 6));
        for (int i = 1; i <= 6; i++) {
            board.draftPlayer(DraftHelper.createPlayer(100 + i, "P" + i, i, "RB", "KC"), true);
        }
        // Inserting at an earlier slot adds a seventh filled pick, and the current pick must then
        // read 7.
        board.insertPlayer(DraftHelper.createPlayer(200, "Late", 7, "WR", "KC"), 1);
        assertEquals(7, board.getCurrentPick());
    }

    @Test
    public void aLinebackerWithNoLinebackerSlotTakesTheIdpFlexSlot() {
        GameSettings settings = GameSettings.create();
        settings.idpFlexSlots = 1; // QB, RB, RB, WR, WR, WR, TE, K, DEF, IDP Flex
        RosterSlotAdapter team = new RosterSlotAdapter(RuntimeEnvironment.getApplication(), R.layout.player_row3, new ArrayList<>());
        team.setSettings(settings);
        List<Player> roster = new ArrayList<>();
        // arrangeRoster fills the empty list with entries for the roster slots, so index 9 exists
        // before any player is added.
        team.arrangeRoster(roster);
        team.setPlayers(roster);
        Player linebacker = DraftHelper.createPlayer(4, "Linebacker", 4, "LB", "KC");
        team.addPlayer(linebacker);
        // With no LB slot, the linebacker lands at index 9, the IDP flex slot and the last of the
        // ten.
        assertEquals(linebacker, roster.get(9));
    }

    @Test
    public void aPoolPlayerOnByeFillsNoSlotThatWeek() {
        // One team and six rounds; the board holds a single null entry and the quarterback exists
        // only in the pool.
        GameSettings settings = TeamNameSetupActivityTest.smallLeague(1, 6);
        Player passer = DraftHelper.createPlayer(100, "Passer", 1, "QB", "KC");
        passer.byeWeek = 5;
        passer.vor = 10f;
        passer.projectedPoints = 160f;
        // The single team's score must equal the passer's 160 projected points, and the null board
        // entry must not break the calculation.
        List<Measurement> scores = DraftHelper.computeTeamScores(settings, Arrays.asList((Player) null), Arrays.asList(passer));
        assertEquals(160.0, scores.get(0).points, 0.01);
    }

    @Test
    public void aRosterOfBetterPlayersProjectsMorePoints() throws Exception {
        LinkedHashMap<String, Player> ranked = new LinkedHashMap<>();
        GameSettings settings = GameSettings.create();
        PlayerRanker.buildRankings(RuntimeEnvironment.getApplication(), ranked, settings, "Value Over Replacement (VOR)");
        Player allen = ranked.get("100");
        Player ward = ranked.get("109");
        allen.teamSlot = 1;
        ward.teamSlot = 2;
        // Team 1 gets player 100 and team 2 gets player 109, both taken from the same ranked pool
        // that is passed in as the player list.
        List<Measurement> scores = DraftHelper.computeTeamScores(settings, Arrays.asList(allen, ward), new ArrayList<>(ranked.values()));
        double team1 = 0, team2 = 0;
        for (Measurement m : scores) {
            if (m.team == 1) team1 = m.points;
            if (m.team == 2) team2 = m.points;
        }
        assertTrue(team1 > team2);
        // One score for each team in the league, including teams with no picks.
        assertEquals(settings.teamCount, scores.size());
    }
}
