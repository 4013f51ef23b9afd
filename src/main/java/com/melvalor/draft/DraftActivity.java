/*
 * Runs the screen for one saved player draft. It places the rankings, team, results and interested
 * list fragments in one pager, two pagers or four fixed panes, opens the draft database, and loads
 * the stored draft in a background task that waits on a latch until four onDataRequested calls
 * arrive. Fragment callbacks then change Player fields such as teamSlot, keeper and interested,
 * repaint the lists and set dataChanged; the change is saved at once when saveAfterAction is on,
 * and in onPause otherwise. After a pick, updateCurrentPick works out the pick on the clock and,
 * on the user's turn, queues tasks that compute odds and recommendations.
 */
package com.melvalor.draft;

import app.draft.Analytics;
import app.draft.Dialogs;
import app.draft.DraftExporter;
import app.draft.DraftHelper;
import app.draft.DraftRecapUtils;
import app.draft.Navigator;
import app.draft.PlayerRanker;
import app.draft.SortComparators;
import app.draft.TipPreferences;
import app.draft.UpdateChecker;
import app.draft.UpdateSnackbar;
import app.draft.ViewUtils;
import app.dialog.FilterDialog;
import app.dialog.SortDialog;
import app.billing.OnUpdateListener;
import app.billing.PurchaseManager;
import app.draft2.BestAvailableFragment;
import app.draft2.InterestedFragment;
import app.draft2.ResultsFragment;
import app.draft2.TeamListFragment;
import app.draft3.DraftSimulator;
import app.draft3.DraftStrategy;
import app.draft3.PositionNeeds;
import app.playerdata.NflSchedule;
import app.playerdata.PidInfoLoader;
import app.playerdata.PlayerLoader;
import draft.DraftDao;
import ralvelio.model.GameSettings;
import ralvelio.model.LabelSet;
import ralvelio.model.MenuFactory;
import ralvelio.model.Player;
import base.BaseActivity;
import adapters.TabPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.melvalor.draft.tabs.SlidingTabLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Maintains the state of a draft. The fragments show the lists of players; this activity hooks up
 * their events, loads the initial data and saves the changes.
 */
public class DraftActivity extends BaseActivity implements BestAvailableFragment.BestAvailableListener,
                                                           TeamListFragment.TeamViewListener,
                                                           ResultsFragment.ResultsListener,
                                                           InterestedFragment.InterestedListener,
                                                           ViewPager.OnPageChangeListener
{
    /**
     * The four tags name the fragments in the FragmentManager. initFragments finds restored
     * fragments by them, and onCreate adds the fragments to pagers or panes under the same tags,
     * so a fragment restored after recreate() is found again by its tag.
     */
    private static String teamTag = "team";
    private static String resultsTag = "results";
    private static String bestTag = "best";
    private static String interestedTag = "interested";

    /**
     * Set by initFragments during onCreate and then used without null checks by most callbacks and
     * by LoadDraftTask, so they must be assigned before any fragment calls back into the activity.
     */
    protected TeamListFragment teamFragment;
    protected ResultsFragment resultsFragment;
    protected BestAvailableFragment playersFragment;
    protected InterestedFragment interestedFragment;

    /**
     * Only one of the four filter values is non-null at a time, because each filter listener
     * clears the other three. filterType names the kind last chosen, and both are handed back to
     * FilterDialog when it is opened again.
     */
    private String filterType = "Position";
    private String positionFilter, depthFilter, teamFilter, otherFilter;
    /**
     * Shared by the filter, sort and layout dialogs. Their click listeners call dialog.dismiss(),
     * which closes whichever dialog was last stored here, so each show method stores its dialog
     * before showing it.
     */
    private AlertDialog dialog;
    /**
     * When true, teamNames starts with "My Team", so a 1-based teamSlot n sits at teamNames index
     * n; when false it sits at index n - 1. For example, slot 3 maps to index 3 in the first case
     * and index 2 in the second.
     */
    private boolean myTeamEnabled;

    private AdView adView;

    /**
     * Set during load when the draft has a personal ranking list; passed to SortDialog, and it
     * forces the Personal Rankings sort in applyLoadResult.
     */
    public boolean hasPersonalRankings;
    public String sortMethod;
    /**
     * Read from the draftID intent extra; -1 means none was given, and onCreate then finishes the
     * activity.
     */
    protected long draftId = -1;

    public boolean draftLoaded;
    /**
     * Last id handed to a user-added player. onAddPlayer pre-increments it, so the first add in a
     * draft without stored adds gets 5000001. Loading overwrites it with the id of the last stored
     * added player, so the next add continues after that id.
     */
    public int lastPlayerId = 5000000;
    protected DraftDao draftDatabase;

    /**
     * Set by each change handler; saveIfChanged writes to the database only while it is true.
     */
    protected boolean dataChanged;
    /**
     * Read from the saveAfterAction preference; when false, changes are written only by onPause
     * through saveDraft.
     */
    protected boolean saveAfterAction = true;
    public GameSettings draftSettings;
    /**
     * Filled by LoadDraftTask from the teamnames column. teamNames feeds the team spinners and
     * messages by list index. teamNameById is read with Integer keys to name the team on the clock
     * and is passed to the exporter and the score screen.
     */
    public ArrayList teamNames;
    public Map teamNameById;

    /**
     * Created with a count of four in onCreate. Each onDataRequested call counts down once, and
     * LoadDraftTask blocks its background thread on it before handing data to the fragments.
     */
    private CountDownLatch loadLatch;

    /**
     * Lookups that pushLookups hands to the rankings and interested lists; null means nothing to
     * show. resetRecommendations clears both, and ProjectionTask assigns odds from its background
     * thread.
     */
    private Map odds;
    private Map byeWeeksByPosition;
    /**
     * Read once in onCreate from preferences, each defaulting to true. They decide which extras
     * updateCurrentPick and refreshAfterPick compute.
     */
    private boolean showByeConflicts;
    private boolean showOdds;
    private boolean showDropoff;
    private boolean showRecommendations;

    /**
     * Lets the anonymous dialog listeners below pass this activity to Toast.makeText.
     */
    private Context context = this;

    /**
     * Color resource painted behind every tab strip in setupTabLayout.
     */
    protected int titleBarColor = R.color.titlebar;

    /**
     * Set by applyDraftTitle when the title contains "(mock)". In mock mode no score screen opens
     * when the last pick is made, the upsell row is not inserted during load, and refreshAfterLoad
     * skips updateCurrentPick.
     */
    protected boolean mockDraft = false;

    public int myPosition = -1; // Zero based draft position of the user

    /**
     * Runs after each change to who holds a pick. It closes any open search, recomputes dropoffs
     * at the changed player's position when enabled, moves the title to the next pick, refreshes
     * the empty view and, once every pick is made, opens the score screen.
     */
    private void refreshAfterPick(Player player)
    {
        if (playersFragment != null)
            playersFragment.handleBackPressed();

        if (showDropoff)
            computeDropoffs(player.position);

        updateCurrentPick();
        playersFragment.showEmptyView();

        // The score screen opens only when the drafted count equals totalPicks exactly and the
        // draft is not a mock. A ConcurrentModificationException from the count is reported to
        // Crashlytics instead of ending the activity, and the score screen is then skipped for
        // this call.
        try
        {
            // Show the scores once the draft is complete
            if (!mockDraft && resultsFragment.countDrafted() == draftSettings.totalPicks)
                showPointsWhenComplete();
        }
        catch(ConcurrentModificationException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Exports the user's visible team players and all visible results through DraftExporter, along
     * with the team count, a strategy code derived from draftStyle, and the id-to-name map.
     */
    private void exportResults()
    {
        List teamPlayers = teamFragment.getAdapter().getVisiblePlayers();
        List allResults = resultsFragment.getResultsAdapter().getVisiblePlayers();
        DraftExporter.exportResults(teamPlayers,
                                    allResults,
                                    this,
                                    draftSettings.teamCount,
                                    DraftHelper.strategyCode(draftSettings.draftStyle),
                                    teamNameById);
    }

    /**
     * Shows the filter dialog box in order to apply any desired filters (such as position)
     */
    private void showFilterDialog()
    {
        // The current filter values are passed in so that the dialog opens showing the active
        // filter.
        final FilterDialog filterDialog =
            new FilterDialog(this, true, filterType, positionFilter, depthFilter, teamFilter, otherFilter, draftSettings);

        filterDialog.setPositionItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                filterType = "Position";
                // Clearing the other three values keeps a single active filter, which is what
                // filterType reports when the dialog is opened again.
                depthFilter = null;
                otherFilter = null;
                teamFilter = null;
                // Row 0 of each list clears the filter: null is stored and applyFilter receives
                // null. For example, choosing row 0 here calls applyFilter("Position", null). Any
                // other row is resolved through the dialog's option getter.
                positionFilter = position == 0 ? null : filterDialog.getPositionOption(position);
                playersFragment.applyFilter(filterType, positionFilter);
                dialog.dismiss();
            }
        });

        filterDialog.setDepthItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                filterType = "Depth";
                positionFilter = null;
                otherFilter = null;
                teamFilter = null;
                depthFilter = position == 0 ? null : filterDialog.getDepthOption(position);
                playersFragment.applyFilter(filterType, depthFilter);
                dialog.dismiss();
            }
        });

        filterDialog.setTeamItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                filterType = "Team";
                positionFilter = null;
                depthFilter = null;
                otherFilter = null;
                teamFilter = position == 0 ? null : filterDialog.getTeamOption(position);
                playersFragment.applyFilter(filterType, teamFilter);
                dialog.dismiss();
            }
        });

        filterDialog.setOtherItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                filterType = "Other";
                positionFilter = null;
                depthFilter = null;
                teamFilter = null;
                otherFilter = position == 0 ? null : filterDialog.getOtherOption(position);
                playersFragment.applyFilter(filterType, otherFilter);
                dialog.dismiss();
            }
        });

        // Stored in the shared field before show() so that the item listeners above dismiss this
        // dialog.
        dialog = filterDialog.create();
        dialog.show();
    }

    /**
     * Lets the user pick a tablet layout. The list index maps to the stored prefTabletLayout
     * value: 0 to "Four tabs", 1 to "Two by two", 2 to "Team View" and 3 to "Results View".
     * onCreate compares against these stored strings, not the labels shown, to choose the content
     * view.
     */
    private void showLayoutDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);

        // 0 = "4 Tabs Across"
        // 1 = "2 x 2 Tabs Across"
        // 2 = "Team Tabbed"
        // 3 = "Results Tabbed"
        final CharSequence[] items = {"4 Tabs across", "2 x 2 tabs across", "All 4 - Team is larger", "All 4 - Results is larger"};

        builder.setTitle("Change Layout");

        // Find currently selected item
        String layout = PreferenceManager.getDefaultSharedPreferences(this).getString("prefTabletLayout", "Results View");
        // An unknown stored value leaves row 0 selected. With no stored value, the default
        // "Results View" selects row 3.
        int selectedItem = 0;
        if ("Four tabs".equals(layout)) {
            selectedItem = 0;
        } else if ("Two by two".equals(layout)) {
            selectedItem = 1;
        } else if ("Team View".equals(layout)) {
            selectedItem = 2;
        } else if ("Results View".equals(layout)) {
            selectedItem = 3;
        }
        builder.setSingleChoiceItems(items,
                           selectedItem,
                           new DialogInterface.OnClickListener()
                           {
                               @Override
                               public void onClick(DialogInterface dialogInterface, int item)
                               {
                                   if (item == 0) {
                                       PreferenceManager.getDefaultSharedPreferences(DraftActivity.this).edit().putString("prefTabletLayout", "Four tabs").commit();
                                   } else if (item == 1) {
                                       PreferenceManager.getDefaultSharedPreferences(DraftActivity.this).edit().putString("prefTabletLayout", "Two by two").commit();
                                   } else if (item == 2) {
                                       PreferenceManager.getDefaultSharedPreferences(DraftActivity.this).edit().putString("prefTabletLayout", "Team View").commit();
                                   } else if (item == 3) {
                                       PreferenceManager.getDefaultSharedPreferences(DraftActivity.this).edit().putString("prefTabletLayout", "Results View").commit();
                                   }
                                   // commit() above writes synchronously, so the new value is
                                   // stored before recreate() rebuilds the activity and onCreate
                                   // inflates the chosen layout. The rebuild passes through
                                   // onPause, which saves the draft first.
                                   recreate();
                                   dialog.dismiss();
                               }
                           }
        );
        dialog = builder.create();

        dialog.show();
    }

    /**
     * Each toggle reads the current value with its own default, flips it, stores it with a
     * synchronous commit and pushes it to the fragment. With no stored value, prefShowExcluded
     * reads false, so the first toggle stores true. The menu check mark is flipped separately in
     * onOptionsItemSelected.
     */
    private void toggleExcluded() {
        boolean current = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefShowExcluded", false);
        boolean newValue = !current;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefShowExcluded", newValue).commit();
        playersFragment.setShowExcluded(newValue);
    }

    /**
     * Defaults to true, so the first toggle stores false; both the rankings and interested lists
     * receive the new value.
     */
    private void toggleExtraData() {
        boolean current = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefShowExtraData", true);
        boolean newValue = !current;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefShowExtraData", newValue).commit();
        playersFragment.setShowExtraData(newValue);
        interestedFragment.setShowExtraData(newValue);
    }

    /**
     * Defaults to true like the extra data toggle, but only the rankings list is updated.
     */
    private void toggleKeepers() {
        boolean current = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefShowKeepers", true);
        boolean newValue = !current;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefShowKeepers", newValue).commit();
        playersFragment.setShowKeepers(newValue);
    }

    /**
     * Defaults to false; notes are shown or hidden in both the rankings and interested lists.
     */
    private void toggleNotes() {
        boolean current = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefShowNotes", false);
        boolean newValue = !current;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prefShowNotes", newValue).commit();
        playersFragment.setShowNotes(newValue);
        interestedFragment.setShowNotes(newValue);
    }

    /**
     * Builds the map of position to the bye weeks of the given team's picks, unless it is already built.
     * @param teamIndex The team whose picks are collected
     */
    private void buildByeWeeksByPosition(int teamIndex)
    {
        // The map is built once per turn, because resetRecommendations sets byeWeeksByPosition
        // back to null. Entries without a player or with id <= 0 are skipped. A bye week is added
        // once per player, so two picks with the same bye at one position give two entries.
        if (byeWeeksByPosition == null)
        {
            List results = resultsFragment.results;
            // DraftHelper derives this team's entries from the shared results using the team count
            // and draft style.
            List players = DraftHelper.getPlayersForRound(teamIndex, results, draftSettings.teamCount, draftSettings.draftStyle);
            byeWeeksByPosition = new HashMap();
            Iterator iter = players.iterator();
            while(iter.hasNext())
            {
                Player player = (Player)iter.next();

                if (player == null || player.playerId <= 0) continue;

                // Example: picks of an RB with bye 7, a WR with bye 9 and an RB with bye 9 give RB
                // mapped to [7, 9] and WR mapped to [9]. Each list keeps the order in which the
                // picks appear.
                if (!byeWeeksByPosition.containsKey(player.position))
                    byeWeeksByPosition.put(player.position, new ArrayList());

                List positions = (List)byeWeeksByPosition.get(player.position);
                positions.add(Integer.valueOf(player.byeWeek)); // Within the position, make sure to note which bye week
            }
        }
    }

    /**
     * Sets a dropoff on each available player at the given position: that player's projection
     * minus the mean of the next two in sorted order. Example: projections 200, 180 and 170 give
     * the first player 200 - (180 + 170) / 2 = 25. The last two players get no new value and keep
     * any earlier one. With fewer than three players nothing changes.
     */
    private void computeDropoffs(String position)
    {
        List all = new ArrayList();

        // Find all matching positions that are currently available
        Iterator iter = playersFragment.getMainAdapter().getVisiblePlayers().iterator();
        while(iter.hasNext())
        {
            Player player = (Player)iter.next();
            // Players without a position or projection are left out, so they receive no dropoff
            // here.
            if (player.position != null && player.position.equals(position) && player.projectedPoints != null)
                all.add(player);
        }

        // Sort by point projections
        Collections.sort(all, SortComparators.projectedPointsComparator());

        // Compute the dropoff of each player to the average of the next two
        for (int pick = 0; pick < all.size()-2; pick++)
        {
            // The loop stops at size - 2, so pick + 2 always stays inside the list.
            Player player1 = (Player)all.get(pick);
            Player player2 = (Player)all.get(pick+1);
            Player player3 = (Player)all.get(pick+2);
            // The value is stored on the Player objects the rankings show; clearing the local list
            // afterwards leaves it in place.
            player1.dropoff = player1.projectedPoints - ((player2.projectedPoints + player3.projectedPoints) / 2);
        }

        // Clear the list
        all.clear();
    }

    /**
     * Writes the draft only when dataChanged is set. With async true the write runs on a new
     * thread. Every caller in this class passes false, so writes happen on the calling thread.
     */
    private void saveIfChanged(boolean async)
    {
        if (dataChanged)
        {
            if (async)
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        writeDraftState();
                    }
                }).start();
            else
                writeDraftState();
        }
    }

    /**
     * Load up the name of the draft so that it can appear in the title
     */
    private void applyDraftTitle()
    {
        // Reads the draft row only to set the title and detect mock mode. An empty cursor or a
        // blank title leaves the action bar title as it was, and the cursor is closed either way.
        Cursor drafts = draftDatabase.getDraft(draftId);
        if (drafts.moveToFirst() && drafts.getCount() > 0) {
            String title = drafts.getString(drafts.getColumnIndex("title"));
            if (title != null && title.trim().length() > 0) {
                getSupportActionBar().setTitle(title);

                if (title.contains("(mock)")) {
                    mockDraft = true;
                }
            }
        }
        drafts.close();
    }

    /**
     * Styles a tab strip and binds it to a pager. onCreate calls it only after the pager has its
     * adapter.
     */
    private void setupTabLayout(SlidingTabLayout tabs, ViewPager pager) {
        tabs.setDistributeEvenly(true);
        tabs.setTextColor(ContextCompat.getColorStateList(getBaseContext(), R.drawable.tab_text_selector));
        tabs.setTextSize(11);
        tabs.setViewPager(pager);
        tabs.setBackgroundColor(ContextCompat.getColor(getBaseContext(), titleBarColor));
        tabs.setSelectedIndicatorColors(Color.parseColor("#FFFFFF"));
        // The leading 00 is the alpha byte in the #AARRGGBB form that Color.parseColor accepts, so
        // the dividers are fully transparent.
        tabs.setDividerColors(Color.parseColor("#00999999"));
    }

    /**
     * Show the draft complete banner with a link to the results
     */
    private void showDraftComplete()
    {
        // updateCurrentPick calls this once the drafted count reaches totalPicks. It replaces the
        // pick title with a completion banner whose Results button opens the score screen through
        // onBannerClick.
        getSupportActionBar().setTitle(Html.fromHtml("Draft Complete"));
        playersFragment.setDraftBannerBackground(R.color.screen_bg);
        playersFragment.setBannerText("Draft complete.");
        playersFragment.setDraftBannerVisible(true);
        playersFragment.showBanner("Results", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
    }

    /**
     * Show a floating message snackbar
     * @param msg The message to show
     */
    private void showSnackbar(String msg) {
        // Duration -1 is Snackbar.LENGTH_SHORT; the snackbar anchors to the view with id main.
        Snackbar.make(findViewById(R.id.main), msg, -1).show();
    }

    /**
     * Show a floating message snackbar with an undo action
     * @param msg The message to show
     * @param player The player whose pick is undone
     */
    private void showUndoSnackbar(String msg, Player player) {
        // The Undo action captures this player, so tapping it undoes this player's pick even after
        // later picks were made.
        Snackbar.make(findViewById(R.id.main), msg, -1)
            .setAction("Undo", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUndoDraft(player);
                }
            })
            .setActionTextColor(getResources().getColor(R.color.light_blue))
            .show();
    }

    /**
     * Create a new player object added by the user.
     */
    private Player createPlayer(int pid, String name, int bye, String team, String position)
    {
        // Builds a user-added player flagged as custom. The bye argument is stored in rank, and
        // onAddPlayer passes -1 for it; the bye week itself comes from the team's schedule entry.
        Player player = new Player();
        player.name = name;
        player.team = team;
        player.position = position;
        player.rank = bye;
        player.custom = true;
        player.playerId = pid;
        // team is one of the team spinner entries, which NflSchedule.getTeam resolves to its record.
        player.byeWeek = NflSchedule.getTeam(team).byeWeek; // Set up the bye week

        return player;
    }

    /**
     * Flattens the current state into strings for DraftDao: results as ids with ranks, the user's
     * team and interested lists as ids, the drafted count as CSV, the rankings fragment's
     * interested ids, and the team index the team view shows. LoadDraftTask parses comma-separated
     * ids back, so a format change here needs the matching parser changed.
     */
    private void writeDraftState()
    {
        // Collect data into a string value that can be stored
        List players = resultsFragment.getResultsAdapter().getVisiblePlayers();
        // Reads the results adapter's visible players, so the results fragment must not be
        // filtered in a way that hides picks when this runs.
        String results = DraftHelper.joinPlayerIdsAndRanks(players);
        String myTeam = DraftHelper.joinPlayerIds(teamFragment.getDraftedPlayers());
        String interested = DraftHelper.joinPlayerIds(interestedFragment.getVisiblePlayers());
        String drafts = DraftHelper.intToCsv(resultsFragment.countDrafted());

        // Remember which team the team view is showing
        String pendingTeamNumber = ""+teamFragment.getSelectedIndex();

        draftDatabase.saveDraftState(draftId,
                                     results,
                                     myTeam,
                                     interested,
                                     drafts,
                                     playersFragment.getInterestedIds(),
                                     pendingTeamNumber);
    }

    /**
     * After recreate() or a configuration change, the FragmentManager may already hold the four
     * fragments. Existing ones are reused but removed, and missing ones are created, so that
     * onCreate can add each one once to the new pager or pane.
     */
    private void initFragments()
    {
        FragmentManager fm = getSupportFragmentManager();

        playersFragment = (BestAvailableFragment)fm.findFragmentByTag(bestTag);
        interestedFragment = (InterestedFragment)fm.findFragmentByTag(interestedTag);
        teamFragment = (TeamListFragment)fm.findFragmentByTag(teamTag);
        resultsFragment = (ResultsFragment)fm.findFragmentByTag(resultsTag);

        // Initialize the fragments
        FragmentTransaction transaction = fm.beginTransaction();
        if (playersFragment == null)
            playersFragment = BestAvailableFragment.newInstance(mockDraft);
        else
            transaction.remove(playersFragment);

        if (interestedFragment == null)
            interestedFragment = new InterestedFragment();
        else
            transaction.remove(interestedFragment);

        if (teamFragment == null)
            teamFragment = new TeamListFragment();
        else
            transaction.remove(teamFragment);

        if (resultsFragment == null)
            resultsFragment = new ResultsFragment();
        else
            transaction.remove(resultsFragment);

        // An empty transaction means nothing was restored and nothing needs removing. Otherwise
        // executePendingTransactions applies the removals now, before onCreate attaches the
        // fragments again.
        if (!transaction.isEmpty())
        {
            transaction.commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Show the projected scores once the draft is complete.
     */
    private void showPointsWhenComplete()
    {
        // Delegates to onBannerClick, the same score screen that the banner button and menu item
        // 1002 open.
        onBannerClick();
    }

    /**
     * Show a tips dialog
     */
    private void showTips()
    {
        Dialogs.showTipsDialog(this,
                               "This app will help you keep track of who's been drafted, with insights to out-draft your opponents.",
                               "The 4 screens show the ranking of best available players, team by team results, all players drafted, and any interested players",
                               "Each player has a menu for different control like to select a player to be drafted, undo results, and change assigned teams",
                               "<em>Tip: </em> Swipe any player to quickly mark drafted",
                               "You can filter by position, search by name, add missing players, or mark as keepers.",
                               "Learn more about what the data, sorting, or filtering options mean.");
    }

    @Override
    public void onAddPlayer()
    {
        // Shows a form for a player missing from the rankings. On OK, the player is written at
        // once through addPlayerAdd rather than through dataChanged, and is inserted into the
        // rankings list. LoadDraftTask rebuilds such players from the playeradds column on the
        // next load.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);
        dialog.setTitle("Add Missing Player");
        dialog.setCancelable(true);

        // Template items
        LayoutInflater factory = getLayoutInflater();
        final View form = factory.inflate(R.layout.missing_player_form, null);
        dialog.setView(form);

        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Spinner teamSpinner = (Spinner)form.findViewById(R.id.teamSpinner);
                Spinner positionSpinner = (Spinner)form.findViewById(R.id.positionSpinner);
                EditText nameEdit = (EditText)form.findViewById(R.id.name);

                String team = (String)teamSpinner.getSelectedItem();
                String position = (String)positionSpinner.getSelectedItem();
                String name = nameEdit.getEditableText().toString();

                // Pre-increment: with lastPlayerId at 5000000, this player gets 5000001, and the
                // field keeps that value for the next add.
                Player player = createPlayer(++lastPlayerId, name, -1, team, position);
                draftDatabase.addPlayerAdd(draftId, player);

                // Add to the player rankings
                playersFragment.insertInterested(player);

                showMessage("Player added to rankings");
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * Remove the player from my team.
     * @param player The player to remove
     */
    @Override
    public void onRemoveFromTeam(Player player)
    {
        // Only the user's team list changes; the player's teamSlot and the results are left as
        // they are.
        dataChanged = true;
        teamFragment.removeDraftedPlayer(player);
        if (saveAfterAction)
            saveDraft();
    }

    /**
     * Data has changed and should force an overall draft save the next time a user backgrounds
     * the app.
     */
    @Override
    public void onOrderChanged()
    {
        // Only flags the change; nothing is written until the next save, such as the one in
        // onPause.
        dataChanged = true;
    }

    /**
     * Lets the user change the team that drafted this player.
     * @param player The drafted player
     */
    @Override
    public void onChangeTeam(final Player player)
    {
        // Template items
        LayoutInflater factory = getLayoutInflater();
        // Lets the user move a drafted player to another team. The spinner list leaves out "My
        // Team", so spinner index i stands for teamSlot i + 1; for example, teamSlot 3 preselects
        // index 2. A player with teamSlot 0 keeps the spinner on its first row.
        final View dialogView = factory.inflate(R.layout.dialog_change_team, null);

        // Bind spinner
        final Spinner teamSpinner = (Spinner)dialogView.findViewById(R.id.teamSpinner);

        // Copied so that removing the leading "My Team" entry does not change the shared teamNames
        // list.
        List nameList = new ArrayList(teamNames);
        if (myTeamEnabled)
            nameList.remove(0);

        // Bind display on phone
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.team_name_spinner, nameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teamSpinner.setAdapter(adapter);

        // Set selection
        int initialSelection = player.teamSlot;
        if (initialSelection != 0)
            teamSpinner.setSelection(initialSelection-1);  // Arrays are zero based and buckets are not

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);
        dialog.setView(dialogView);

        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Nothing happens when the chosen team is the current one. Otherwise the results
                // and team totals are refreshed before saving, and refreshAfterPick then updates
                // the title for the next pick.
                if (player.teamSlot != teamSpinner.getSelectedItemPosition() + 1)
                {
                    // Set team
                    player.teamSlot = teamSpinner.getSelectedItemPosition() + 1; // 0 based vs buckets

                    // Updating their team
                    resultsFragment.refresh();
                    teamFragment.showProjectedPoints();
                    dataChanged = true;
                    if (saveAfterAction)
                        saveDraft();

                    // Clear off any search filters and reset back to showing up-next players
                    refreshAfterPick(player);
                }
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * Synchronous save used by the change handlers and onPause; it writes nothing while
     * dataChanged is false.
     */
    protected void saveDraft()
    {
        saveIfChanged(false);
    }

    /**
     * Returns the entire master list of available and unavailable players.
     */
    @Override
    public List getStandings()
    {
        // Returns the rankings adapter's visible players, so an active filter narrows what callers
        // get.
        return playersFragment.getMainAdapter().getVisiblePlayers();
    }

    protected void showMessage(String message)
    {
        // A short snackbar on the main view, the same as showSnackbar.
        Snackbar.make(findViewById(R.id.main), message, -1).show();
    }

    /**
     * Moves the title and extras to the pick now on the clock; when draftStyleCode is 3, nothing
     * here runs. Round and column come from the 1-based overall pick. With 10 teams, pick 21 gives
     * round 21 / 10 + 1 = 3 and column 21 % 10 = 1, shown as 3.1. Pick 20 gives round 2 and column
     * 10, shown as 2.10.
     */
    protected void updateCurrentPick()
    {
        // No current pick to show for this draft type
        if (3 == draftSettings.draftStyleCode)
            return;

        int totalPicks = draftSettings.totalPicks;
        int madePicks = resultsFragment.countDrafted();
        if (madePicks < totalPicks)
        {
            resultsFragment.undoLastPick();

            int currentPickNumber = resultsFragment.getDraftedCount() + 1;
            // getPendingCount supplies the team on the clock. It is used as the teamNameById key
            // and, compared with myPosition + 1, decides whether it is the user's turn.
            int selectedTeam = resultsFragment.getPendingCount();
            int round = (currentPickNumber / draftSettings.teamCount) + (currentPickNumber % draftSettings.teamCount == 0 ? 0 : 1);

            // See if it's our turn (assumes draft position is zero based, but picks position are
            // 1 based). So we need to add 1 to the team selected to see if it is our position on the clock.
            boolean isYourTurn = selectedTeam == (myPosition+1);

            // The team on the clock, with " (you)" on the user's turn, goes to the rankings
            // fragment's setSearchQuery as well as to the subtitle.
            String teamMsg = (String)teamNameById.get(Integer.valueOf(selectedTeam)) + (isYourTurn ? " (you)" : "");

            // Show the current spot in the draft on the title bar
            playersFragment.setSearchQuery(teamMsg);
            int col = ((currentPickNumber % draftSettings.teamCount) != 0 ? currentPickNumber % draftSettings.teamCount : draftSettings.teamCount);
            getSupportActionBar().setTitle(Html.fromHtml("Current pick: <b>" + round + "." + (col) + "</b>  &nbsp;(" + ViewUtils.ordinalSuffix(currentPickNumber) + " overall)"));
            getSupportActionBar().setSubtitle(Html.fromHtml("For team: <b>" + (String)teamNameById.get(Integer.valueOf(selectedTeam)) + "</b>" + (isYourTurn ? " (you)" : "")));

            // Apply special effects for when it is you on the clock
            if (isYourTurn)
            {
                // 1) Fill out the bye_week conflict map
                if (showByeConflicts)
                    buildByeWeeksByPosition(selectedTeam);

                // 2) Compute the odds
                if (showOdds)
                {
                    // execute() queues on AsyncTask's shared serial executor, so odds,
                    // second odds and recommendations run one after another in this order, after
                    // any load still running.
                    new ProjectionTask().execute(new Void[0]);
                    new ExtraDataTask().execute(new Void[0]);
                }

                // 3) Do I need a q/wr/rb? Present a banner with the options
                if (showRecommendations)
                    new RecommendationTask(selectedTeam, currentPickNumber, round).execute(new Void[0]);
            }
            else
                resetRecommendations();
        }
        else
        {
            // Once madePicks reaches totalPicks, the banner replaces the pick title and the
            // lookups are cleared, since no turn remains.
            showDraftComplete();

            // Remove recommendations since there are none
            resetRecommendations();
        }
        // This pushes byeWeeksByPosition and odds as they stand now, which is null right after
        // resetRecommendations. The tasks started above push fresh odds when they finish.
        pushLookups();
    }

    /**
     * Pass a selected player id and nid on to the fragments.
     * @param pid The player id
     * @param nid The nid of the player
     */
    public void applyPlayerIds(int pid, long nid)
    {
        // pid 0, the default when no id came back, changes nothing; otherwise all three lists
        // receive the pid and nid.
        if (pid > 0)
        {
            playersFragment.setPlayerTimestamp(pid, nid);
            resultsFragment.setPlayerTimestamp(pid, nid);
            interestedFragment.updateDraftSlot(pid, nid);
        }
    }

    /**
     * Hands the current maps, null included, to both lists; a null map clears what they show.
     */
    protected void pushLookups()
    {
        playersFragment.setByeConflictMap(byeWeeksByPosition);
        playersFragment.setOddsMap(odds);
        interestedFragment.setByeConflictMap(byeWeeksByPosition);
        interestedFragment.setOddsMap(odds);
    }

    /**
     * Clear the draft slot of the player.
     * @param player The player to clear
     */
    @Override
    public void onResetTeam(Player player)
    {
        // teamSlot 0 marks the pick as undrafted. Results and team totals are refreshed and the
        // change saved before refreshAfterPick moves to the current pick.
        player.teamSlot = 0;
        resultsFragment.refresh();
        teamFragment.showProjectedPoints();
        dataChanged = true;
        if (saveAfterAction)
            saveDraft();

        // Refresh after you take all other actions
        refreshAfterPick(player);
    }

    @Override
    public void onMarkDraftedByMe(Player player)
    {
        // Adds the player to the user's team list only; results and teamSlot are untouched, unlike
        // in onPlayerMarkedByMe. A player already on the team is rejected with a message, and
        // dataChanged is left as it was.
        if (!teamFragment.isDrafted(player))
        {
            dataChanged = true;
            teamFragment.addDraftedPlayer(player);
            showSnackbar("Added " + player.getDisplayName() + " to your team");

            if (saveAfterAction)
                saveDraft();
        }
        else
        {
            showSnackbar("⛔ " + player.getDisplayName() + " already on your team!");
        }
    }

    @Override
    public void onDataRequested()
    {
        // Each call counts loadLatch down by one. The load continues only after four calls, so if
        // any expected call does not arrive, the load stays waiting on its background thread.
        loadLatch.countDown();
    }

    @Override
    public void onSortClick()
    {
        // Sort By dialog
        final SortDialog sortDialog = new SortDialog(this, sortMethod, hasPersonalRankings);

        // The chosen sort is stored as currentSortMethod, so applyLoadResult starts the next load
        // with it, and it is applied to the rankings at once.
        sortDialog.setItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                String sort = sortDialog.getOption(position);

                // Remember the sort method for future load
                PreferenceManager.getDefaultSharedPreferences(DraftActivity.this).edit().putString("currentSortMethod", sort).commit();
                sortMethod = sort;

                Analytics.logEvent("Sort", "Sort order", sort);

                // Immediate sort on the whole group of players
                playersFragment.setSortMethod(sort);

                dialog.dismiss();
            }
        });

        dialog = sortDialog.create();
        dialog.show();
    }

    @Override
    public void onPlayerClick(Player player)
    {
        // Ids of zero or below belong to menu rows and placeholders, which have no details page.
        if (player != null && player.playerId > 0)
            Navigator.openPlayerDetails(this, player);
    }

    @Override
    public void onRecommendationsClick()
    {
        // Tapping the recommendations opens an upgrade prompt.
        Dialogs.showUpgradePrompt(this);
    }

    /**
     * Mark/unmark a player as a keeper in this draft.
     * @param player The player to toggle
     */
    @Override
    public void onPlayerKeeperToggle(Player player)
    {
        // Keepers are added to or removed from the rankings fragment's interested set. The results
        // are then repainted and the change saved.
        dataChanged = true;
        player.keeper = !player.keeper;

        if (player.keeper)
        {
            showSnackbar(player.getDisplayName() + " marked as keeper");
            playersFragment.addInterested(player);
        }
        else
        {
            showSnackbar(player.getDisplayName() + " removed as keeper");
            playersFragment.removeInterested(player);
        }
        playersFragment.showEmptyView();
        resultsFragment.refreshResults();
        if (saveAfterAction)
            saveDraft();
    }

    @Override
    public void onInterestToggled(Player player)
    {
        // Only flags the change; the interested list is written at the next save, for example in
        // onPause.
        dataChanged = true;
        player.interested = !player.interested;

        if (player.interested)
            interestedFragment.addInterested(player);
        else
            interestedFragment.removeInterested(player);

        playersFragment.showEmptyView();
        interestedFragment.onPlayersLoaded();
    }

    @Override
    public void onSelectionChanged()
    {
        // Saves before showProjectedPoints recomputes the team totals.
        dataChanged = true;
        if (saveAfterAction)
            saveDraft();
        teamFragment.showProjectedPoints();
    }

    /**
     * Ask the user in which round and by which team the player was drafted.
     * @param player The player to draft
     */
    @Override
    public void onPlayerMoveToTeam(final Player player)
    {
        // Template items
        LayoutInflater factory = getLayoutInflater();
        // Asks for a round and a team and assigns the player there. A blank round becomes -1,
        // which matchesFilter receives as no round. A typed round must be between 1 and
        // roundCount, or the dialog stops with a toast. Custom drafts hide the round field.
        final View dialogView = factory.inflate(R.layout.dialog_draft_to_spot_ll, null);

        final EditText roundEdit = (EditText)dialogView.findViewById(R.id.roundEdit);
        roundEdit.setHint("#(1-" + draftSettings.roundCount + ")");

        if ("Custom".equals(draftSettings.draftStyle))
        {
            dialogView.findViewById(R.id.roundLabel).setVisibility(View.GONE);
            roundEdit.setVisibility(View.GONE);
        }
        else
            roundEdit.setVisibility(View.VISIBLE);

        // Bind spinner
        final Spinner teamSpinner = (Spinner)dialogView.findViewById(R.id.teamSpinner);

        // Keep handy for later so that we can set the keeper status if need be
        final CheckBox keeperCheck = (CheckBox)dialogView.findViewById(R.id.keeperCheck);
        keeperCheck.setChecked(player.keeper);

        final List nameList = new ArrayList(teamNames);
        if (myTeamEnabled)
            nameList.remove(0);

        // Bind display on phone
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.team_name_spinner, nameList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teamSpinner.setAdapter(adapter);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);
        ((TextView)dialogView.findViewById(R.id.title)).setText("Where to draft " + player.getDisplayName() + "?");
        dialog.setView(dialogView);

        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                int round = -1;
                if (roundEdit.getText().length() > 0)
                {
                    round = Integer.parseInt(roundEdit.getText().toString());
                    if (round < 1)
                    {
                        Toast.makeText(context, "⛔ The specified round can't be less than 1", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (round > draftSettings.roundCount)
                    {
                        Toast.makeText(context,
                                       "⛔ The specified round cannot be greater than total rounds for this draft (" + draftSettings.roundCount + ")",
                                       Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                int selectedTeam = teamSpinner.getSelectedItemPosition(); // 0-based index

                // dataChanged is set before the availability check, so a rejected move still marks
                // the draft as changed.
                dataChanged = true;

                // matchesFilter decides whether the round and team slot are free. Only then is
                // teamSlot set, one above the spinner index.
                boolean isAvailable = resultsFragment.matchesFilter(player, round, selectedTeam);
                if (isAvailable)
                {
                    // Set team
                    player.teamSlot = selectedTeam + 1;

                    // Repaint the player
                    playersFragment.updatePlayer(player);

                    interestedFragment.removeInterested(player); // Remove from interested list
                    teamFragment.showProjectedPoints();

                    // An unchecked box leaves an existing keeper in place; the box can only add
                    // keeper status.
                    if (keeperCheck.isChecked())
                    {
                        if (!player.keeper)
                            onPlayerKeeperToggle(player); // Only mark keeper if it wasn't already marked
                    }

                    // Show results
                    if (round > 0)
                        showSnackbar(player.getDisplayName() + " drafted to Round " + round);
                    else
                    {
                        // With "My Team" at index 0 the names list is shifted by one, so teamSlot
                        // itself is the index. Example: spinner index 2 gives teamSlot 3, which
                        // reads teamNames[3] in My Team mode and teamNames[2] otherwise.
                        int arrayPosition = myTeamEnabled ? player.teamSlot : selectedTeam;
                        showSnackbar(player.getDisplayName() + " drafted by " + (String)teamNames.get(arrayPosition));
                    }

                    if (saveAfterAction)
                        saveDraft();
                }
                else
                    Toast.makeText(context, "⛔ Another player is already drafted at this position. Choose another.", Toast.LENGTH_LONG).show();
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.show();
    }

    /**
     * A player has been selected from the list (tapped). This reacts by drafting them and notifying
     * the results and players list fragments of this change so they can repaint.
     * @param player The player to draft
     */
    @Override
    public void onPlayerDrafted(Player player)
    {
        // markDrafted returns the team the player went to, and 0 gives a message without a team
        // name. Example without My Team mode: index 4 reads teamNames[3]. The save comes before
        // refreshAfterPick, so the change is stored before the next pick is shown.
        boolean isAvailable = resultsFragment.isAvailable(player);
        if (isAvailable)
        {
            dataChanged = true;
            playersFragment.updatePlayer(player); // Call no matter what so the draft slot is colored too
            int index = resultsFragment.markDrafted(player);
            interestedFragment.removeInterested(player); // Remove from interested list
            teamFragment.showProjectedPoints();

            if (index != 0)
            {
                int arrayPosition = myTeamEnabled ? index : index-1;
                showUndoSnackbar((String)teamNames.get(arrayPosition) + " drafted " + player.getDisplayName(), player);
            }
            else
                showUndoSnackbar("Drafted " + player.getDisplayName(), player);

            if (saveAfterAction)
                saveIfChanged(false);

            refreshAfterPick(player);
        }
        else
        {
            if (player.teamSlot > 0)
            {
                int arrayPosition = myTeamEnabled ? player.teamSlot : player.teamSlot-1;
                showSnackbar("⛔ " + player.getDisplayName() + " is already drafted by " + (String)teamNames.get(arrayPosition));
            }
            else
                showSnackbar("⛔ " + player.getDisplayName() + " is already drafted."); // Unknown state
        }
    }

    /**
     * Undo an existing pick by clearing off the team name, remove from team, and remove from drafted list
     * @param player The player whose pick is undone
     */
    @Override
    public void onUndoDraft(Player player)
    {
        // Reverses a pick: the player leaves the user's team, goes back into the results list and
        // has teamSlot cleared, then returns to the rankings through insertInterested before the
        // save and the move to the current pick.
        dataChanged = true;
        teamFragment.removeDraftedPlayer(player);

        resultsFragment.addPlayer(player);
        player.teamSlot = 0; // No longer drafted to anywhere
        resultsFragment.undoLastPick();

        playersFragment.insertInterested(player);
        teamFragment.showProjectedPoints(); // Update team points status
        if (saveAfterAction)
            saveDraft();

        // Clear off any search filters and reset back to showing up-next players
        refreshAfterPick(player);
    }

    /**
     * Draft a player to my team
     * @param player The player to draft
     */
    @Override
    public void onPlayerMarkedByMe(Player player)
    {
        // Drafts the player to the user's team: the team list gets the player, the results mark
        // the player drafted through setDrafted, and the player leaves the interested list. No
        // refreshAfterPick follows, so the title is not moved to the next pick here.
        boolean isAvailable = resultsFragment.isAvailable(player);
        if (isAvailable)
        {
            dataChanged = true;
            playersFragment.updatePlayer(player);
            teamFragment.addDraftedPlayer(player);
            resultsFragment.setDrafted(player, true);
            interestedFragment.removeInterested(player); // Remove from interested list if they were on the list
            showUndoSnackbar("Drafted " + player.getDisplayName() + " to your team", player);
            if (saveAfterAction)
                saveDraft();
        }
        else
        {
            if (player.teamSlot > 0)
            {
                int arrayPosition = myTeamEnabled ? player.teamSlot : player.teamSlot-1;
                showSnackbar("⛔ " + player.getDisplayName() + " is already drafted by " + (String)teamNames.get(arrayPosition));
            }
            else
                showSnackbar("⛔ " + player.getDisplayName() + " is already drafted."); // Unknown state
        }
    }

    public void onActionClicked(View v)
    {
        // Opens the context menu registered for v; onContextMenuClosed later sets the rankings
        // fragment back to online mode.
        openContextMenu(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 10 with RESULT_OK carries PID and NID extras that default to 0, and
        // applyPlayerIds ignores a pid of 0. The activity's own result is then reset to cancelled.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK)
        {
            int i = data.getIntExtra("PID", 0);
            long nid = data.getLongExtra("NID", 0);

            applyPlayerIds(i, nid);
            setResult(Activity.RESULT_CANCELED);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The rankings fragment handles back first, for example to close its search; only when it
     * declines does the activity close.
     */
    @Override
    public void onBackPressed()
    {
        // back button closes find view
        if (playersFragment != null && playersFragment.handleBackPressed())
            return;
        else
            super.onBackPressed();
    }

    @Override
    public void onContextMenuClosed(Menu menu)
    {
        playersFragment.setOnlineMode(true);
        super.onContextMenuClosed(menu);
    }

    /**
     * Set-up order: the layout is set, the latch is created before the fragments are added to
     * pagers or panes, preferences are read, and the database is opened before applyDraftTitle
     * queries it. The draft itself is loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Setup tabs for large screens and a single pager for small screens
        // Will either get 1 tab, 4 tabs, or a 2x2 grid based on user preferences
        if (ViewUtils.isLargeScreen(this)) {
            String layoutType = PreferenceManager.getDefaultSharedPreferences(this).getString("prefTabletLayout", "Results View");
            FirebaseCrashlytics.getInstance().setCustomKey("tabletLayout", layoutType);
            if ("Two by two".equals(layoutType)) {
                setContentView(R.layout.activity_draft_two_tabs);
            } else if ("Four tabs".equals(layoutType))
                setContentView(R.layout.activity_draft_one_tab);
            else
                setContentView(R.layout.activity_draft);
        } else
            setContentView(R.layout.activity_draft);

        // Get the draftId of the draft to load
        draftId = getIntent().getLongExtra("draftID", -1);
        // finish() only schedules closing; the rest of onCreate still runs with draftId -1.
        if (draftId == -1)
            finish(); // Must have draft id

        // The count of four matches the number of onDataRequested calls that LoadDraftTask waits
        // for.
        loadLatch = new CountDownLatch(4);

        initFragments();

        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        ViewPager pager1 = (ViewPager)findViewById(R.id.pager1);
        // The pager ids in the inflated layout decide the mode. If pager is present, one pager
        // holds four tabs. If pager1 is present, two pagers hold two tabs each. If neither is
        // present, four fixed panes are used. An offscreen limit of 4 keeps all four pages alive
        // while swiping.
        if (pager != null)
        {
            // Setup a single tab pager
            pager.setOffscreenPageLimit(4);

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(bestTag, playersFragment, "Players");
            adapter.addFragment(teamTag, teamFragment, "Team");
            adapter.addFragment(resultsTag, resultsFragment, "Results");
            adapter.addFragment(interestedTag, interestedFragment, "Interested");
            pager.setAdapter(adapter);

            // Bind the tabs to the ViewPager
            SlidingTabLayout slidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
            setupTabLayout(slidingTabLayout, pager);
            // Only the single pager reports page scrolls, which clear the rankings name filter.
            slidingTabLayout.setOnPageChangeListener(DraftActivity.this);
        } else if (pager1 != null) {
            // Setup two pagers in a 2x2 layout
            TabPagerAdapter adapter1 = new TabPagerAdapter(getSupportFragmentManager());
            adapter1.addFragment(bestTag, playersFragment, "Players");
            adapter1.addFragment(interestedTag, interestedFragment, "Interested");
            pager1.setAdapter(adapter1);

            SlidingTabLayout slidingTabLayout1 = (SlidingTabLayout)findViewById(R.id.sliding_tabs1);
            setupTabLayout(slidingTabLayout1, pager1);

            ViewPager pager2 = (ViewPager)findViewById(R.id.pager2);
            TabPagerAdapter adapter2 = new TabPagerAdapter(getSupportFragmentManager());
            adapter2.addFragment(resultsTag, resultsFragment, "Results");
            adapter2.addFragment(teamTag, teamFragment, "Team");
            pager2.setAdapter(adapter2);

            SlidingTabLayout slidingTabLayout2 = (SlidingTabLayout)findViewById(R.id.sliding_tabs2);
            setupTabLayout(slidingTabLayout2, pager2);
        } else {
            // Show all 4 panes on screen
            boolean showResultsFirst = PreferenceManager.getDefaultSharedPreferences(this).getString("prefTabletLayout", "Results View").equals("Results View");
            // Any stored value other than "Results View" puts the team list in the results pane
            // and the results list in the team pane. The tags follow the fragments, so lookups by
            // tag still find the right one.
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.rankings_pane, playersFragment, bestTag)
                .add(R.id.results_pane, showResultsFirst ? resultsFragment : teamFragment, showResultsFirst ? resultsTag : teamTag)
                .add(R.id.team_pane, showResultsFirst ? teamFragment : resultsFragment, showResultsFirst ? teamTag : resultsTag)
                .add(R.id.interested_pane, interestedFragment, interestedTag).commit();

            // Set label for columns
            TextView resultsLabel = (TextView)findViewById(R.id.results_pane_label);
            resultsLabel.setText(showResultsFirst ?  "Results" : "Team");
            TextView teamLabel = (TextView)findViewById(R.id.team_pane_label);
            teamLabel.setText(showResultsFirst ?  "Team" : "Results");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here; a change in settings takes effect the next time the activity is created.
        saveAfterAction = prefs.getBoolean("saveAfterAction", true);

        myTeamEnabled = prefs.getBoolean("showDraftToMyTeam", false);
        FirebaseCrashlytics.getInstance().setCustomKey("showDraftToMyTeam", myTeamEnabled);

        // Read recommendation preferences
        showByeConflicts = prefs.getBoolean("prefShowByeConflicts", true);
        showOdds = prefs.getBoolean("prefShowOdds", true);
        showDropoff = prefs.getBoolean("prefShowDropoff", true);
        showRecommendations = prefs.getBoolean("prefShowRecommendations", true);

        // Open database
        draftDatabase = new DraftDao(this);
        // Opened here and closed in onDestroy; every database call in between relies on it being
        // open.
        draftDatabase.open();

        // Change draft name if supplied
        applyDraftTitle();

        // Load ads
        if (ViewUtils.isFirstOpen(this))
        {
            // Ads load only when ViewUtils.isFirstOpen is true; the same check gates row
            // highlighting and the upsell row during load.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            adView = (AdView)findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addKeyword("football");
            builder.addKeyword("fantasy football");
            builder.addKeyword("nfl");
            adView.loadAd(builder.build());
        }

        // A purchase update ends the draft screen with RESULT_OK and a purchaseSuccess extra;
        // onPause saves the draft on the way out.
        PurchaseManager.getInstance();
        PurchaseManager.setListener(new OnUpdateListener()
        {
            @Override
            public void onPurchasesUpdated()
            {
                Intent result = new Intent();
                result.putExtra("purchaseSuccess", true);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Items 1002 and 1007 are added in code next to the inflated menu. The layout item is
        // visible only on large screens, where showLayoutDialog applies.
        getMenuInflater().inflate(R.menu.draft_menu, menu);
        MenuItem itemLayout = menu.findItem(R.id.tabletLayout);
        itemLayout.setVisible(ViewUtils.isLargeScreen(this));

        menu.add(Menu.NONE, 1002, 0, "View Projected Scores");

        // View recap (or create it)
        menu.add(Menu.NONE, 1007, 0, "View / Create Draft Recap");

        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The ad view is removed from the main layout before it is destroyed. The database is
        // closed and the reference dropped, so later code must not use draftDatabase.
        if (adView != null)
        {
            LinearLayout layout = (LinearLayout)findViewById(R.id.main);
            layout.removeView(adView);
            adView.destroy();
        }
        if (draftDatabase != null)
        {
            draftDatabase.close();
            draftDatabase = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 1007:
                // Shows the recap prompt for this draft id.
                DraftRecapUtils.showRecapPrompt(this, draftId);
                return true;
            case R.id.menuTips:
                Analytics.logEvent("Draft Menu", "Option", "Tips");
                showTips();
                return true;
            case R.id.menuHowitWorks:
                Analytics.logEvent("Draft Menu", "Option", "How it works");
                Navigator.openHowItWorks(this);
                return true;
            case R.id.menuSettings:
                Analytics.logEvent("Draft Menu", "Option", "Settings");
                // finish() runs before opening settings or the setup screen, so this draft screen
                // is closed rather than left beneath them; onPause saves the draft first.
                finish();
                Navigator.openPreferences(this);
                return true;
            case R.id.menuEditSettings:
                Analytics.logEvent("Draft Menu", "Option", "Edit Draft");
                finish();
                Navigator.openDetailedSetup(this, draftId, mockDraft);
                return true;
            case R.id.menuAdd:
                Analytics.logEvent("Draft Menu", "Option", "Add Player");
                onAddPlayer();
                return true;
            case R.id.export_results:
                Analytics.logEvent("Draft Menu", "Option", "Export Results");
                exportResults();
                return true;
            case R.id.tabletLayout:
                Analytics.logEvent("Draft Menu", "Option", "Change Layout");
                showLayoutDialog();
                return true;
            case R.id.menuShowExcluded:
                Analytics.logEvent("Draft Menu", "Option", "Show Excluded");
                // The check mark is flipped here and the stored value in the toggle method; each
                // starts from its own current state.
                item.setChecked(!item.isChecked());
                toggleExcluded();
                return true;
            case R.id.menuShowExtraData:
                Analytics.logEvent("Draft Menu", "Option", "Show Extra Data");
                item.setChecked(!item.isChecked());
                toggleExtraData();
                return true;
            case R.id.menuShowKeepers:
                Analytics.logEvent("Draft Menu", "Option", "Show Keepers");
                item.setChecked(!item.isChecked());
                toggleKeepers();
                return true;
            case R.id.menuShowNotes:
                Analytics.logEvent("Draft Menu", "Option", "Show Notes");
                item.setChecked(!item.isChecked());
                toggleNotes();
                return true;
            case 1002:
                Analytics.logEvent("Draft Menu", "Option", "View Points");
                // Opens the same score screen as the completion banner.
                onBannerClick();
                return true;
            case android.R.id.home:
            {
                finish();
                return true;
            }
            case 1003:
            {
                // Shows the QB, RB, WR and TE replacement levels from draftSettings in a plain
                // dialog.
                String line1 = "QB: " + draftSettings.qbReplacementLevel;
                String line2 = "\nRB: " + draftSettings.rbReplacementLevel;
                String line3 = "\nWR: " + draftSettings.wrReplacementLevel;
                String line4 = "\nTE: " + draftSettings.teReplacementLevel;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(line1 + line2 + line3 + line4);
                builder.show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Save the state of the draft when backgrounding.
     */
    @Override
    protected void onPause()
    {
        // Synchronous, so the draft is stored before the activity can be stopped.
        saveDraft();
        super.onPause();
    }

    /**
     * Load the draft if it hasn't been loaded yet.
     */
    @Override
    protected void onResume()
    {
        // draftLoaded becomes true only at the end of a successful loadDraft. A resume before
        // that, or after a load that found no draft row, starts another LoadDraftTask.
        if (!draftLoaded)
            new LoadDraftTask().execute(new String[0]);

        super.onResume();
    }

    @Override
    public void onPageSelected(int i) { }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Any swipe that moves off idle clears the name filter on the rankings list.
        if (state != ViewPager.SCROLL_STATE_IDLE)
        {
            // Clear any filter
            if (playersFragment != null)
                playersFragment.filterByName(null);
        }
    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) { }

    protected void resetRecommendations()
    {
        // Clearing byeWeeksByPosition makes buildByeWeeksByPosition rebuild it on the user's next
        // turn. The cleared maps are not pushed here; updateCurrentPick does that through
        // pushLookups. The bottom sheet is hidden only when recommendations are enabled.
        byeWeeksByPosition = null;
        odds = null;
        if (showRecommendations)
            playersFragment.hideBottomSheet();
    }

    @Override
    public void onFilterClick()
    {
        showFilterDialog();
    }

    /**
     * Opens the score screen with the settings, the results, the user's position, the team names
     * and the rankings' visible players; the null argument is passed as is.
     */
    @Override
    public void onBannerClick()
    {
        // Show the projected scores of each team
        DraftHelper.showScores(
            this,
            draftSettings,
            resultsFragment.results,
            null,
            myPosition,
            teamNameById,
            playersFragment.getMainAdapter().getVisiblePlayers(),
            draftId);
    }

    /**
     * Update the views once the draft has been loaded.
     */
    protected void refreshAfterLoad()
    {
        // Clear the last pending spot
        resultsFragment.undoLastPick();

        // Runs last in applyLoadResult, once the fragments hold the loaded data. Mock drafts keep
        // the title from applyDraftTitle because updateCurrentPick is skipped for them.
        playersFragment.setSortBannerVisible(true);

        // Recommend players for the current pick
        if (!mockDraft)
            updateCurrentPick();
    }

    /**
     * Perform a full table read on current state of the result set allowing for several different
     * combinations of keepers, player adds, and marking of your team.
     */
    private class LoadDraftTask extends AsyncTask
    {
        /**
         * Number of ids in the stored personal ranking, including ids that matched no player. It
         * places the upsell row and forces the Personal Rankings sort.
         */
        private int personalRankCount = 0;
        /**
         * Result slots built in loadDraft on the background thread, handed to the results fragment
         * in applyLoadResult, then cleared.
         */
        private ArrayList draftSlots;

        /**
         * Load up all the players keeping the orig rank, then add the personal rank if present and recompute order,
         */
        private boolean loadDraft() throws IOException
        {
            // Reads the draft row and builds the rankings, results, team and interested lists on
            // the background thread. It then waits for the fragments and feeds them;
            // applyLoadResult finishes the work on the UI thread. It returns false when no draft
            // row exists.
            boolean success = false;

            String line;

            // Keyed by the player id as a string; insertion order decides the order of players
            // without a personal rank.
            LinkedHashMap pidMap = new LinkedHashMap();

            Cursor cursor = draftDatabase.getDraft(draftId);
            if (cursor.moveToFirst() && cursor.getCount() > 0)
            {
                line = cursor.getString(cursor.getColumnIndex("settings"));
                draftSettings = GameSettings.fromLine(line);

                // Load rankings
                PlayerRanker.loadVorRankings(context, pidMap, draftSettings);

                FirebaseCrashlytics.getInstance().setCustomKey("mode", draftSettings.draftStyle);
                FirebaseCrashlytics.getInstance().setCustomKey("numTeams", draftSettings.teamCount);
                FirebaseCrashlytics.getInstance().log("Loading Draft with settings: " + line);

                List keepers = null;
                line = cursor.getString(cursor.getColumnIndex("keepers"));
                // Keeper ids that match no loaded player are dropped, so keepers holds only known
                // players.
                if (!line.equals(""))
                {
                    // Keepers are PIDs seperated by ,
                    FirebaseCrashlytics.getInstance().setCustomKey("hasKeepers", true);
                    keepers = new ArrayList();
                    String[] keeperIds = line.split(",");
                    int i = 0;
                    while(i < keeperIds.length)
                    {
                        Player player = (Player)pidMap.get(keeperIds[i++]);
                        if (player != null)
                        {
                            // Only append as a keeper if we know about the player
                            player.keeper = true;
                            keepers.add(player);
                        }
                    }
                }

                // Read all players that were created by the user
                line = cursor.getString(cursor.getColumnIndex("playeradds"));
                // Rows are separated by + and fields by commas, in the order pid, name, number,
                // team, position. Each row becomes a player in pidMap, and lastPlayerId ends at
                // the pid of the last row.
                if (!line.equals(""))
                {
                    FirebaseCrashlytics.getInstance().setCustomKey("hasPlayerAdds", true);
                    String[] rows = line.split("\\+");
                    int i = 0;
                    while(i < rows.length)
                    {
                        String[] pieces = rows[i++].split(",");
                        Player player = DraftHelper.createPlayer(Integer.parseInt(pieces[0]), pieces[1], Integer.parseInt(pieces[2]), pieces[3], pieces[4]);

                        pidMap.put("" + player.playerId, player);
                        lastPlayerId = player.playerId; // Remember the last added player id so later players get new ids
                    }
                }

                List excluded = null;
                line = cursor.getString(cursor.getColumnIndex("excluded"));
                // Excluded players are removed from pidMap, so the my team and interested lookups
                // skip them. An excluded pick in pid:slot results is then resolved through the
                // full player list instead.
                if (!line.equals(""))
                {
                    FirebaseCrashlytics.getInstance().setCustomKey("hasExcluded", true);
                    excluded = new ArrayList();
                    String[] excludedIds = line.split(",");
                    int i = 0;
                    while(i < excludedIds.length)
                    {
                        Player player = (Player)pidMap.remove(excludedIds[i++]);
                        if (player != null)
                        {
                            player.excluded = true;
                            excluded.add(player);
                        }
                    }
                }

                // Populate any other team names to replace
                line = cursor.getString(cursor.getColumnIndex("teamnames"));
                // Rebuilt on every load. In My Team mode, index 0 is "My Team" and parseTeamNames
                // appends the rest while filling teamNameById.
                teamNames = new ArrayList();

                // The first entry is my team when drafting to my team is enabled
                if (myTeamEnabled)
                    teamNames.add("My Team");

                teamNameById = new HashMap();
                DraftHelper.parseTeamNames(draftSettings, line, teamNameById, teamNames);
                FirebaseCrashlytics.getInstance().log("Team Names: " + line); // Record custom team names for this draft
                FirebaseCrashlytics.getInstance().log("Selector Names: " + teamNames);

                // Show the current team that the view is looking at
                int viewedIndex = 0;
                String teamViewed = cursor.getString(cursor.getColumnIndex("teamviewed"));
                // An empty teamviewed value keeps viewedIndex at 0, and the user's own team is
                // selected later instead.
                if (! "".equals(teamViewed))
                    viewedIndex = Integer.parseInt(teamViewed);

                // Draft position of the user
                line = cursor.getString(cursor.getColumnIndex("myposition"));
                // An empty value leaves myPosition at -1.
                if (!"".equals(line))
                    myPosition = Integer.parseInt(line);
                FirebaseCrashlytics.getInstance().log("myTeamPositionIndex: " + myPosition);

                // Load up first, it will be placed in the ranking list in the right place
                List all = new ArrayList(1050);
                line = cursor.getString(cursor.getColumnIndex("prerank"));
                if (line != null && line.trim().length() > 0)
                {
                    hasPersonalRankings = true;
                    FirebaseCrashlytics.getInstance().setCustomKey("hasPersonalRankings", true);

                    // Parse in case they had a ranking that they wanted to follow
                    String[] pids = line.split(",");
                    // Each matched id gets personalRank i + 1 by its place in the list. Example:
                    // ids 12, 99, 7 where 99 is unknown give player 12 rank 1 and player 7 rank 3,
                    // and personalRankCount becomes 3.
                    for (int i = 0; i < pids.length; i++)
                    {
                        Player player = ((Player)pidMap.get(pids[i]));
                        if (player != null && player.playerId > 0) // Only add is Player was found and not a list item menu or placeholder
                        {
                            player.personalRank = i + 1;
                            all.add(player);
                        }
                    }
                    personalRankCount = pids.length;
                }

                // Go through and add any remaining players to the list
                Iterator iter = pidMap.values().iterator();
                // Players with personal rank 0 follow the personally ranked ones, in pidMap order.
                while(iter.hasNext())
                {
                    Player player = (Player)iter.next();
                    if (player.personalRank == 0 && player.playerId > 0) // Only add the ones with a rank of 0 and not a list item menu or placeholder
                        all.add(player);
                }

                // Highlight the top 30
                if (ViewUtils.isFirstOpen(DraftActivity.this))
                {
                    // Highlights the first 30 entries, or all of them if there are fewer.
                    int i = 0;
                    while(i < 30 && i < all.size())
                        ((Player)all.get(i++)).highlighted = true;
                }

                // Add the upsell in position 30
                if (ViewUtils.isFirstOpen(DraftActivity.this) && all.size() >= 30 && !TipPreferences.isTipSeen("draftTipBestAvailableUpsellSeen", DraftActivity.this) && !mockDraft)
                {
                    // Inserted at index 30, right after the highlighted rows, only when at least
                    // 30 players exist and the tip has not been seen. With more than 30 personal
                    // ranks, it also gets personalRank 30.
                    Player menuItem = MenuFactory.createUpsellMenu();

                    if (personalRankCount > 30)
                        menuItem.personalRank = 30;

                    all.add(30,  menuItem);
                }

                // Id 0 stands for an empty result slot; registering it lets addResultPicks
                // recognise the 0 entries.
                pidMap.put("0", MenuFactory.createResultsMenu());

                // Capacity only; addResultPicks appends the slots.
                draftSlots = new ArrayList(draftSettings.totalPicks);

                // Load up who was drafted and place in the right slot
                addResultPicks(draftSlots, all, pidMap, cursor);

                String log = "Results size. Rounds: " + draftSettings.roundCount + ", Total to Draft: " + draftSettings.totalPicks + ", Array length: " + draftSlots.size();
                FirebaseCrashlytics.getInstance().log(log);

                // Add who was mine
                ArrayList myTeam = new ArrayList();
                addMyTeamPlayers(myTeam, pidMap, cursor);

                // Add who was marked as being of interest
                ArrayList interested = new ArrayList();
                addInterestedPlayers(interested, pidMap, cursor);

                // Blocks this background thread until four onDataRequested calls arrive. An
                // interrupt is recorded, and the load carries on without waiting.
                try
                {
                    loadLatch.await(); // Wait until fragments have initialized
                }
                catch (InterruptedException e)
                {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                resultsFragment.setDraftedByMe(myTeamEnabled);
                resultsFragment.setSettings(draftSettings);
                resultsFragment.setAdapterPosition(myPosition);

                // Mark the keepers
                if (keepers != null)
                {
                    for (Player player : (List<Player>) keepers)
                        playersFragment.addInterested(player);
                    keepers.clear();
                }

                if (excluded != null)
                {
                    playersFragment.addExcludedPlayers(excluded);
                    excluded.clear();
                }

                playersFragment.setDraftInfo(draftSettings);

                playersFragment.replacePlayers(all);
                playersFragment.setMarkedByMe(myTeamEnabled);

                resultsFragment.setTeamNames(teamNameById);
                teamFragment.setMyTeamMode(myTeamEnabled);
                teamFragment.setMyTeamIndex(myPosition);
                teamFragment.setDraftAndPlayers(draftSettings, myTeam);

                // Example: myPosition 2 in My Team mode selects index 3, because "My Team" takes
                // index 0.
                if (!"".equals(teamViewed))
                    teamFragment.setSelectedIndex(viewedIndex);
                else // Initial condition. Look at my team, after "My Team" in My Team mode
                    teamFragment.setSelectedIndex(myTeamEnabled ? myPosition + 1 : myPosition);

                interestedFragment.setAllowDraftedByMe(myTeamEnabled);
                interestedFragment.replacePlayers(interested);

                draftLoaded = true;
                success = true;
            }
            // Closed whether or not a row was found; publishProgress follows either way.
            cursor.close();

            publishProgress(new Integer[] { 100 });

            return success;
        }

        /**
         * Load up the contents of the results row
         */
        void addResultPicks(List results, List all, LinkedHashMap pidMap, Cursor cursor) throws IOException
        {
            // Turns the results column into draft slots. An empty column becomes teamCount ×
            // roundCount empty entries from buildEmptyScores. Entries holding ":" are pid:teamSlot
            // pairs; otherwise each entry is a bare pid in the older format.
            String line = cursor.getString(cursor.getColumnIndex("results"));

            int dynamicLength = (draftSettings.teamCount * draftSettings.roundCount);

            if (line != null && line.trim().length() == 0) // Set up empty dynamic rows if not already there
                line = DraftHelper.buildEmptyScores(dynamicLength);

            if (line != null && line.trim().length() > 0)
            {
                String[] picks = line.split(",");
                // Only the first entry is checked, so one format applies to the whole column.
                // Example: "123:4,0:5" gives player 123 with teamSlot 4, then an empty slot with
                // teamSlot 5.
                if (picks.length > 0 && picks[0].contains(":")) // Picks stored as pid:teamSlot
                {
                    for (String pick : picks)
                    {
                        String[] crumbs = pick.split(":"); // 0=pid, 1=teamSlot
                        String pidString = crumbs[0];
                        String slot = crumbs[1];

                        if (pidMap.get(pidString) != null)
                        {
                            if (pidString.equals("0"))
                            {
                                // Each empty slot gets its own menu item so it can carry its own
                                // teamSlot, instead of sharing the single "0" entry in pidMap.
                                Player menuItem = MenuFactory.createResultsMenu();
                                menuItem.teamSlot = Integer.parseInt(slot);
                                results.add(menuItem);
                            }
                            else
                            {
                                Player player = (Player)pidMap.get(pidString);
                                player.teamSlot = Integer.parseInt(slot);
                                results.add(player);
                                all.remove(player); // Drafted players leave the available list
                            }
                        }
                        else
                        {
                            // Look the player up in the full player list
                            Map allPlayers = PlayerLoader.getPlayers(DraftActivity.this, draftSettings);
                            // A pick unknown to pidMap is looked up in the full player list, then
                            // among the id labels, and otherwise becomes a placeholder named as
                            // missing, so the slot is not dropped.
                            Player player = (Player)allPlayers.get(pidString);
                            if (player == null)
                            {
                                Map map = PidInfoLoader.getPidInfos(DraftActivity.this);
                                LabelSet set = (LabelSet)map.get(pidString);
                                if (set != null) {
                                    player = new Player();
                                    player.playerId = Integer.parseInt(pidString);
                                    player.name = set.name;
                                } else {
                                    String msg = "Found missing player with pid: " + pidString;
                                    FirebaseCrashlytics.getInstance().log(msg);
                                    player = new Player();
                                    player.playerId = Integer.parseInt(pidString);
                                    player.name = "- Missing Player - ";
                                }
                            }

                            player.teamSlot = Integer.parseInt(slot);
                            results.add(player);
                        }
                    }
                }
                else
                {
                    // Older format of pids only
                    for (String slot : picks)
                    {
                        // Older entries carry no team slot. Each 0 entry adds the same shared menu
                        // item, and ids missing from pidMap are skipped.
                        if (pidMap.get(slot) != null)
                        {
                            results.add((Player)pidMap.get(slot));
                            if (!slot.equals("0"))
                                all.remove(pidMap.get(slot)); // Drafted players leave the available list
                        }
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The cast holds because onResume passes a String[] as the varargs array itself.
            return runLoad((String[])params);
        }

        protected Boolean runLoad(String... params)
        {
            // An IOException is recorded and yields false; draftLoaded then stays false, so the
            // next onResume loads again.
            Boolean success = Boolean.FALSE;
            try
            {
                success = loadDraft();
            }
            catch (IOException e)
            {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return success;
        }


        @Override
        protected void onPostExecute(Object result)
        {
            applyLoadResult((Boolean)result);
        }

        protected void applyLoadResult(Boolean result)
        {
            // Skipped once the activity is finishing or destroyed, because the fragments it
            // updates belong to that instance.
            if (!isFinishing() && !isDestroyed())
            {
                FirebaseCrashlytics.getInstance().log("DraftLoad success: " + result);
                FirebaseCrashlytics.getInstance().log("setTeamNames: " + teamNames);

                playersFragment.showEmptyView();

                playersFragment.refreshFilters(); // Recreates the filter for this draft

                // Set default sort mode, or force back to best available if PR is chosen no longer exists
                sortMethod = PreferenceManager.getDefaultSharedPreferences(DraftActivity.this).getString("currentSortMethod", "Value Over Replacement (VOR)");

                // Sort choice: any personal rank forces Personal Rankings. A stored Personal
                // Rankings choice with no ranks falls back to VOR, and so does Odds. The fragment
                // is told only about a non-VOR result or the Odds fallback.
                if (personalRankCount > 0)
                    sortMethod = "Personal Rankings (PR)";
                else if ("Personal Rankings (PR)".equals(sortMethod))
                    sortMethod = "Value Over Replacement (VOR)";

                if ("Odds".equals(sortMethod))
                {
                    // Force to a default since this option is disabled
                    sortMethod = "Value Over Replacement (VOR)";
                    playersFragment.setSortMethod(sortMethod);
                }

                if (!"Value Over Replacement (VOR)".equals(sortMethod))
                    playersFragment.setSortMethod(sortMethod);

                // Load the drafted players
                resultsFragment.replaceResults(draftSlots);
                resultsFragment.resetFilters();
                resultsFragment.refreshResults();
                draftSlots.clear();
                resultsFragment.attachScrollListener();

                // *****TEAM*****
                teamFragment.setLeague(resultsFragment);
                teamFragment.setTeamNames(teamNames);
                teamFragment.restoreSelection();
                teamFragment.showProjectedPoints();
                teamFragment.notifyAdapter();

                // *****INTERESTED*****
                interestedFragment.onPlayersLoaded(); // Triggers repaint of the views
                interestedFragment.applyPreferences();

                // Offer a data update when needed
                if (!playersFragment.hasManyPlayers() || UpdateChecker.isDataStale(DraftActivity.this))
                    UpdateSnackbar.showUpdateSnackbar(getCurrentFocus(), DraftActivity.this);

                refreshAfterLoad();
            }
        }

        /**
         * Ids that match no player, including excluded ones, are skipped; each match is flagged as
         * interested.
         */
        void addInterestedPlayers(List results, LinkedHashMap pidMap, Cursor cursor)
        {
            String line;
            line = cursor.getString(cursor.getColumnIndex("interested"));
            if (line != null && line.trim().length() > 0)
            {
                String[] ids = line.split(",");

                int i = 0;
                while(i < ids.length)
                {
                    // Find the player in the master list this represents
                    if (pidMap.get(ids[i]) != null)
                    {
                        Player player = (Player)pidMap.get(ids[i]);
                        player.interested = true;
                        results.add(player);
                    }
                    i++;
                }
            }
        }

        /**
         * Uses the same lookup as the interested list but sets no flag; unknown ids are skipped.
         */
        void addMyTeamPlayers(List results, LinkedHashMap pidMap, Cursor cursor)
        {
            String line;
            line = cursor.getString(cursor.getColumnIndex("myteam"));
            if (line != null && line.trim().length() > 0)
            {
                String[] picks = line.split(",");
                int i = 0;
                while(i < picks.length)
                {
                    if (pidMap.get(picks[i]) != null)
                        results.add(pidMap.get(picks[i]));
                    i++;
                }
            }
        }
    }

    /**
     * Computes the odds map off the UI thread and pushes it to both lists when done. It assigns
     * the activity's odds field, so later pushLookups calls send these odds until
     * resetRecommendations clears them.
     */
    private class ProjectionTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params)
        {
            return computeProjections((Void[])params);
        }

        protected Boolean computeProjections(Void... params)
        {
            DraftSimulator simulator = new DraftSimulator(DraftActivity.this, draftSettings, resultsFragment, playersFragment);
            odds = simulator.simulatePicksBeforeNextTurn();
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            applyProjections((Boolean)result);
        }

        protected void applyProjections(Boolean result)
        {
            playersFragment.setOddsMap(odds);
            interestedFragment.setOddsMap(odds);
        }
    }

    /**
     * Computes the second odds map off the UI thread and pushes it to both lists.
     */
    private class ExtraDataTask extends AsyncTask {

        /**
         * Kept inside the task rather than on the activity, so pushLookups and
         * resetRecommendations do not touch it.
         */
        private Map secondOdds;

        @Override
        protected Object doInBackground(Object[] params)
        {
            return computeExtraData((Void[])params);
        }

        protected Boolean computeExtraData(Void... params)
        {
            DraftSimulator simulator = new DraftSimulator(DraftActivity.this, draftSettings, resultsFragment, playersFragment);
            secondOdds = simulator.simulatePicksBeforeNextTurnSkip();
            return Boolean.TRUE;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            applyExtraData((Boolean)result);
        }

        protected void applyExtraData(Boolean result)
        {
            playersFragment.setSecondOddsMap(secondOdds);
            interestedFragment.setSecondOddsMap(secondOdds);
        }
    }

    /**
     * Builds up to five recommended players for the team on the clock and shows them, with the
     * team's needs, in the rankings bottom sheet.
     */
    private class RecommendationTask extends AsyncTask {

        /**
         * Assigned in the background and read in onPostExecute, after the work has finished.
         */
        private PositionNeeds recommendations;
        private int teamIndex, overallPick, roundNumber;

        /**
         * Team, overall pick and round are captured when updateCurrentPick creates the task, so
         * later picks do not change what it shows.
         */
        public RecommendationTask(int teamIndex, int overallPick, int roundNumber)
        {
            this.teamIndex = teamIndex;
            this.overallPick = overallPick;
            this.roundNumber = roundNumber;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return computeRecommendations((Void[])params);
        }

        protected ArrayList computeRecommendations(Void... params)
        {

            // Build up the recommendations for the team on the clock
            ArrayList recommendedPicks = new ArrayList(5);
            DraftSimulator simulator = new DraftSimulator(DraftActivity.this, draftSettings, resultsFragment, playersFragment);
            DraftStrategy strategy = DraftStrategy.getDefaultStrategy();
            recommendations = simulator.getTeamNeeds(teamIndex, strategy);

            // On this branch, the list takes up to five real drafted picks from the results, then
            // fills from the top of allPlayers, skipping top placeholders, until it has five
            // entries.
            if (ViewUtils.isFirstOpen(DraftActivity.this))
            {
                // Fill with drafted players, then with the best available players
                Iterator iter = resultsFragment.results.iterator();
                while(iter.hasNext())
                {
                    Player pick = (Player)iter.next();
                    if (pick != null && pick.playerId > 0)
                        recommendedPicks.add(pick);
                    if (recommendedPicks.size() == 5) break;
                }
                int i = 0;
                while(recommendedPicks.size() < 5)
                {
                    Player player = (Player)playersFragment.allPlayers.get(i++);
                    if (!DraftHelper.isTopPlaceholder(player))
                        recommendedPicks.add(player);
                }
                return recommendedPicks;
            }

            // The five slots are filled in order: slot 0 is the first VBD candidate. Slots 1 to 4
            // take the first candidate from the default, Bot4, Bot2 and Bot3 lists that is not
            // already shown, so no player appears twice. A list with nothing new adds no slot.
            ArrayList vbdRbsStartersRecs = simulator.pickCandidates(recommendations, strategy);
            // Each strategy below goes through getTeamNeeds and pickCandidates separately; only
            // the constructor arguments differ.
            DraftStrategy vbdStrategy = new DraftStrategy(
                10,
                "VBD and starters",
                0,
                3,
                .75f,
                true,
                false,
                false,
                false);
            ArrayList vbdRecs = simulator.pickCandidates(simulator.getTeamNeeds(teamIndex, vbdStrategy), vbdStrategy);

            DraftStrategy botStrategy = new DraftStrategy(
                10,
                "Bot2",
                0,
                3,
                0,
                true,
                false,
                false,
                true);
            ArrayList vbdRbsStartersBotRecs = simulator.pickCandidates(simulator.getTeamNeeds(teamIndex, botStrategy), botStrategy);

            botStrategy = new DraftStrategy(
                10,
                "Bot3",
                0,
                3,
                0,
                false,
                false,
                false,
                false);
            ArrayList vbdBotRecs = simulator.pickCandidates(simulator.getTeamNeeds(teamIndex, botStrategy), botStrategy);

            botStrategy = new DraftStrategy(
                10,
                "Bot4",
                0,
                2,
                .75f,
                false,
                false,
                false,
                false);
            ArrayList bot4recs = simulator.pickCandidates(simulator.getTeamNeeds(teamIndex, botStrategy), botStrategy);

            // When the default strategy yields nothing, the simulator state, the needs and the
            // sizes of the other lists are logged.
            if (vbdRbsStartersRecs.isEmpty())
            {
                // No recommendations, show diagnostics
                FirebaseCrashlytics.getInstance().log("NO RECS: " + simulator.describeState());
                FirebaseCrashlytics.getInstance().log("NO RECS: " + recommendations.toString());
                FirebaseCrashlytics.getInstance().log("NO RECS: vbdRbsStartersBotRecs: " + vbdRbsStartersBotRecs.size() + ", vbdBotRecs: " + vbdBotRecs.size() + ", bot4recs: " + bot4recs.size());
            }

            // Show the top VBD pick
            if (!vbdRecs.isEmpty())
                recommendedPicks.add(0, ((Player)vbdRecs.get(0)));

            // Add the first player not already recommended
            Iterator iter = vbdRbsStartersRecs.iterator();
            while(iter.hasNext())
            {
                Player player = (Player) iter.next();
                if (!recommendedPicks.contains(player))
                {
                    recommendedPicks.add(player);
                    break;
                }
            }

            // Show alternate (non-vbd) strategy recommendation
            iter = bot4recs.iterator();
            while(iter.hasNext())
            {
                Player player = (Player) iter.next();
                if (!recommendedPicks.contains(player))
                {
                    recommendedPicks.add(player);
                    break;
                }
            }

            iter = vbdRbsStartersBotRecs.iterator();
            while(iter.hasNext())
            {
                Player player = (Player) iter.next();
                if (!recommendedPicks.contains(player))
                {
                    recommendedPicks.add(player);
                    break;
                }
            }

            iter = vbdBotRecs.iterator();
            while(iter.hasNext())
            {
                Player player = (Player) iter.next();
                if (!recommendedPicks.contains(player))
                {
                    recommendedPicks.add(player);
                    break;
                }
            }

            return recommendedPicks;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            applyRecommendations((ArrayList)result);
        }

        /**
         * Runs on the UI thread with the team needs, the chosen picks, and the pick and round
         * captured at creation.
         */
        protected void applyRecommendations(ArrayList results)
        {
            playersFragment.showOnTheClock(recommendations, results, overallPick, roundNumber);
        }
    }

}
