/*
 * Shows a player rankings screen built from default settings. Each time the activity resumes, a
 * background task builds consensus rankings into an ordered map and hands the list to the rankings
 * fragment, filtered by the preset named in the optional "state" extra. When ViewUtils.isFirstOpen
 * is true, a banner ad is loaded and the top 30 players are highlighted. Back and home presses let
 * the fragment handle them first, and the tips menu picks its text from the same state value.
 */
package com.melvalor.draft;

import ralvelio.model.GameSettings;
import ralvelio.model.Player;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import base.BaseActivity;

import app.draft.Analytics;
import app.draft.Dialogs;
import app.draft.Navigator;
import app.draft.PlayerRanker;
import app.draft.ViewUtils;

import app.draft2.PlayerDetailsFragment;

import com.melvalor.draft.fragment.PlayerRankingsListFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import draft.AdpLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GenericPlayerActivity extends BaseActivity implements PlayerRankingsListFragment.PlayerRankingListener, PlayerDetailsFragment.RefreshListener {

    /**
     * Defaults to "all" when no "state" extra is given; any value other than "tiers", "rookies" or
     * "sleepers" gets the general tips text.
     */
    private String rankingsState = "all";
    private PlayerRankingsListFragment rankingsFragment;
    /**
     * Replaced on every load from the background thread; on failure it becomes an empty list
     * rather than staying stale.
     */
    private List<Player> rankings;
    /**
     * Set only on the first-open path, so it stays null otherwise and onDestroy skips the ad
     * cleanup.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("state")) {
            rankingsState = getIntent().getExtras().getString("state");
        }
        setContentView(R.layout.activity_rankings_simple);
        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        rankingsFragment = (PlayerRankingsListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_rankings);
        if (ViewUtils.isFirstOpen(this)) {
            // The completion callback ignores the status, and the ad request below is sent without
            // waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });
            // Show ads
            adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addKeyword("football");
            adRequestBuilder.addKeyword("fantasy football");
            adRequestBuilder.addKeyword("nfl");
            adView.loadAd(adRequestBuilder.build());
        }
    }

    @Override
    protected void onResume() {
        // A fresh task is created on each resume because an AsyncTask instance can be executed
        // only once; the rankings are rebuilt every time the screen comes back.
        new RankingsLoadTask().execute();
        super.onResume();
    }

    /**
     * Async task to rebuild the rankings and reload them
     */
    private class RankingsLoadTask extends AsyncTask<String, Integer, List<Player>> {

        @Override
        protected List<Player> doInBackground(String... params) {
            // Load the rankings in a background thread
            return loadRankings();
        }

        @Override
        protected void onPostExecute(List<Player> results) {
            // Once the list is loaded set it and filter and refresh
            showRankings(results);
        }

        /**
         * The parameter shadows the outer rankings field. The preset filter is applied before the
         * players are set, then the list is refreshed and saved filters are restored.
         */
        protected void showRankings(List<Player> rankings) {
            rankingsFragment.applyPresetFilter(rankingsState);
            rankingsFragment.setPlayers(rankings);
            rankingsFragment.refreshList();
            rankingsFragment.restoreFilters();
        }
    }

    private List<Player> loadRankings() {
        try {
            // LinkedHashMap keeps entries in the order they are put, so the list built from
            // values() follows the order buildRankings inserted them.
            LinkedHashMap<String, Player> ranks = new LinkedHashMap<String, Player>();
            PlayerRanker.buildRankings(this, ranks, GameSettings.create(), "Default Consensus Rankings (CR)");
            rankings = new ArrayList<Player>(ranks.values());
            if (ViewUtils.isFirstOpen(this)) {
                // Flag the top 30 players
                for (int i = 0; i < 30 && i < rankings.size(); i++) {
                    rankings.get(i).highlighted = true;
                }
            }
        } catch (IOException e) {
            // An IOException is reported to Crashlytics and an empty list is returned, so the
            // screen shows no players instead of failing.
            FirebaseCrashlytics.getInstance().recordException(e);
            rankings = new ArrayList<Player>();
        }
        return rankings;
    }

    @Override
    public void openPlayerProfile(Player player, View button) {
        Navigator.openPlayerDetails(this, player);
    }

    @Override
    public void editPlayerNote(Player player) {
        AdpLoader.editNote(this, player, this);
    }

    @Override
    public void refresh() {
        rankingsFragment.refreshList();
    }

    @Override
    public void onPlaceholderClicked() {
        Dialogs.showProUpgradeDialog(this);
    }

    public boolean isSearchOpen() {
        // Returns false when the fragment is missing, letting the normal back behaviour run; true
        // means the fragment consumed the press.
        return rankingsFragment != null && rankingsFragment.handleBackPress();
    }

    public void onPlayerSelected(int playerId, long noteId) {
        // A player id of 0 is the default when "PID" is absent from the result, so such results
        // are ignored.
        if (playerId > 0) {
            rankingsFragment.setPlayerNoteId(playerId, noteId);
        }
    }

    public void onActionClicked(View v) {
        openContextMenu(v);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Only results for request code 10 with RESULT_OK are read; other results are dropped.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // Both extras default to 0 when absent, which onPlayerSelected treats as no selection.
            int playerId = data.getIntExtra("PID", 0);
            long noteId = data.getLongExtra("NID", 0);
            onPlayerSelected(playerId, noteId);
            // Marks this activity's own result as cancelled for whoever started it.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onBackPressed() {
        if (isSearchOpen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_rankings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home first lets the fragment consume the press; only otherwise does the activity
            // finish.
            if (isSearchOpen()) { return true; }
            // Leave the activity
            finish();
        } else if (item.getItemId() == R.id.menuTips) {
            // Show tips
            Analytics.logEvent("View Players", "Option", "Tips");
            // The tips text follows the preset chosen at launch, e.g. a "sleepers" state shows the
            // two sleeper tips.
            if ("tiers".equals(rankingsState)) {
                Dialogs.showTipsDialog(this,
                    "Draft Punk will automatically group players into distinct tiers. Each player in a tier will perform roughly the same. So you should try and draft higher tier players.",
                    "These tiers are based on default league scoring settings. For custom tiers to your unique league, make sure you create a draft and set your league settings. Then look at the best available list tab, click sort, choose \"tiers\"",
                    "You can further filter this list to see the tiers for specific positions or other attributes");
            } else if ("rookies".equals(rankingsState)) {
                Dialogs.showTipsDialog(this,
                        "Here's the top ranked rookies for the upcoming season",
                        "You can further sort based on a number of unique ways to rank them.");
            } else if ("sleepers".equals(rankingsState)) {
                Dialogs.showTipsDialog(this,
                        "Sleepers are players who have higher risk of achieving their projected points, but also a higher potential of scoring more points than others at their position.",
                        "These players are based on default league scoring settings. For custom sleepers, make sure you create a draft and set your league settings. Then look at the best available list tab, click filter, choose \"other\", then \"sleepers\"");
            } else {
                Dialogs.showTipsDialog(this,
                        "This screen shows you a quick cheatsheet for the upcoming NFL season.",
                        "These rankings are based on default league settings.  For more specific rankings, make sure you create a draft and set your league settings.",
                        "To see IDP players, create a draft with starting defensive players",
                        "Click on any player to view player info and news.",
                        "In the action bar on top, click the filter icon to filter players by position",
                        "In the action bar on top, click the search icon to filter players by name");
            }
        }
        // Every item reports as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            ((LinearLayout)findViewById(R.id.mainTop)).removeView(adView);
            adView.destroy();
        }
        super.onDestroy();
    }
}
