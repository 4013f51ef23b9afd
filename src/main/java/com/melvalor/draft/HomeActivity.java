/*
 * Runs the home screen. onCreate sets up the navigation drawer, a countdown that ticks every
 * second, billing listeners and a background data-load task, then shows the most recent complete
 * draft from the database. onResume re-reads the pro/free state, the latest draft and whether the
 * data is stale. When the data is stale it shows a loading overlay until UpdateChecker reports
 * back through onLoadSuccess or onLoadError. The click handlers log an analytics event and open
 * other screens, and several player views are open only when ViewUtils.isFirstOpen is false. The
 * countdown Runnable reposts itself on a shared Handler, which onDestroy clears.
 */
package com.melvalor.draft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import base.BaseActivity;
import base.LoadingDialog;
import app.billing.OnReadyListener;
import app.billing.OnUpdateListener;
import app.billing.PurchaseManager;
import callbacks.OnDataLoaded;
import app.draft.Analytics;
import app.draft.AppRater;
import app.draft.Dialogs;
import app.draft.Navigator;
import app.draft.TipPreferences;
import app.draft.UpdateChecker;
import app.draft.ViewUtils;
import app.draft.WhatsNew;
import app.playerdata.DepthChartLoader;
import app.playerdata.InjuryLoader;
import app.playerdata.NflSchedule;
import app.playerdata.PlayerRepository;
import app.playerdata.StatsLoader;
import draft.DraftDao;
import ralvelio.model.GameSettings;

import com.melvalor.draft.views.AboutDrawerListView;
import app.ui.AboutDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class HomeActivity extends BaseActivity implements OnDataLoaded {
    /**
     * Static, so other classes can read the version name recorded by the most recent onCreate.
     */
    public static String appVersionName;
    /**
     * Static target instant for the countdown, written by startCountdown and read by
     * countdownRunnable on every tick.
     */
    private static long countdownEndMillis;
    /**
     * Set in onCreate before the init task starts. The task reads it on a background thread and
     * clears it, so the update-check path runs at most once per task.
     */
    private boolean needsInit = false;
    private AboutDrawerListView drawerView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * -1 means no draft was found on an empty cursor. loadLastDraft writes it and onResumeDraft
     * reads it.
     */
    private long lastDraftId = -1;
    /**
     * True when the chosen draft has a non-empty mockspeed column. This sends the resume action to
     * MockDraftActivity instead of Navigator.openDraft.
     */
    private boolean lastDraftIsMock = false;
    private View loadingScreen;

    /**
     * Created on the thread that builds the activity. It is shared by the countdown ticks and the
     * delayed hide step.
     */
    private final Handler handler = new Handler();
    private TextView countdownText;
    /**
     * Each tick recomputes the remaining whole seconds from the clock instead of counting down, so
     * late ticks do not drift. It reposts itself every 1000 ms until the count reaches zero.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0, so a target already in the past ends the loop instead of showing a
            // negative time.
            int secondsRemaining = (int) Math.max(0, (countdownEndMillis - System.currentTimeMillis()) / 1000);

            if (secondsRemaining == 0) {
                // At zero the text is hidden after a 100 ms delay, and no further tick is
                // scheduled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countdownText.setVisibility(View.GONE);
                    }
                }, 100);
                return;
            }

            // Example: 90061 seconds gives days = 1 and timeOfDay = 3661, which formatElapsedTime
            // renders as 1:01:01. The days value also selects the plural form of the title.
            int timeOfDay = secondsRemaining % (24 * 3600);
            int days = secondsRemaining / (24 * 3600);
            String remaining = getResources().getQuantityString(R.plurals.whats_on_countdown_title, days, days, DateUtils.formatElapsedTime(timeOfDay));
            countdownText.setText(remaining);

            handler.postDelayed(countdownRunnable, 1000);
        }
    };

    /**
     * Looks up the overlay and shows it only when UpdateChecker reports stale data. It then starts
     * an update check with this activity as listener, and onLoadSuccess or onLoadError hides the
     * overlay again.
     */
    private void refreshLoadingScreen() {
        loadingScreen = findViewById(R.id.loadingScreen);

        if (UpdateChecker.isDataStale(this)) {
            loadingScreen.setVisibility(View.VISIBLE);
            UpdateChecker.checkForUpdatesWithListener(this, this);
        } else {
            loadingScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Started once from onCreate. On the needsInit path it starts an update check and resets the
     * tip flags. Otherwise it loads players from local data, then injuries, depth charts, team
     * setup and stats.
     */
    private class InitializeDataTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Text for the failure toast. The catch below appends the exception text so the user sees
         * the reason.
         */
        String msg = "Something went wrong initializing";

        @Override
        protected Boolean doInBackground(String... args) {
            if (needsInit) {
                needsInit = false;
                UpdateChecker.checkForUpdatesWithListener(HomeActivity.this, HomeActivity.this);

                TipPreferences.resetTipFlags(HomeActivity.this);
                return true;
            }

            // Injuries, depth charts and stats each catch their own IOException, so one failed
            // file is logged and the rest still load. Only exceptions from loadPlayers, initTeams
            // or other non-IO errors fail the whole task.
            try {
                PlayerRepository.loadPlayers(HomeActivity.this);
                try {
                    InjuryLoader.loadInjuries(HomeActivity.this);
                } catch (IOException e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
                try {
                    DepthChartLoader.loadDepthCharts(HomeActivity.this);
                } catch (IOException e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
                NflSchedule.initTeams();
                try {
                    StatsLoader.loadStats(HomeActivity.this);
                } catch (IOException e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                msg += ": " + e.toString();
                return false;
            }

            return true;
        }

        /**
         * Shows an error toast if initialization failed
         */
        protected void showInitResult(Boolean result) {
            // Reached through onPostExecute, which runs on the main thread, so showing a toast is
            // allowed here.
            if (!result) {
                Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showInitResult(result);
        }
    }

    /**
     * Shows the stored lastAnnouncement text unless it is null, empty, or already dismissed. The
     * announcementClose listener records dismissal under the same tip key.
     */
    private void showAnnouncementBanner() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);

        String announcement = p.getString("lastAnnouncement", null);
        if (announcement != null && !announcement.isEmpty() && !TipPreferences.isTipSeen("announcementLatest", this)) {
            ((TextView) findViewById(R.id.bannerText)).setText(announcement);
            findViewById(R.id.messageBanner).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.messageBanner).setVisibility(View.GONE);
        }
    }

    /**
     * Removing pending ticks first keeps repeated calls from running two loops. The target is a
     * fixed instant built in the New York time zone, whatever the device zone is.
     */
    private void startCountdown() {
        handler.removeCallbacks(countdownRunnable);
        countdownText = (TextView) findViewById(R.id.countdownText);
        Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        newYork.set(Calendar.MONTH, 8);
        newYork.set(Calendar.DAY_OF_MONTH, 4);
        newYork.set(Calendar.YEAR, 2025);
        newYork.set(Calendar.HOUR_OF_DAY, 17);
        newYork.set(Calendar.MINUTE, 20);
        countdownEndMillis = newYork.getTimeInMillis();

        // If the target has already passed, the text is hidden at once and no tick is posted.
        if (System.currentTimeMillis() < countdownEndMillis)
            handler.post(countdownRunnable);
        else
            countdownText.setVisibility(View.GONE);
    }

    /**
     * The toggle ties the drawer to the action bar home button. Both drawer callbacks invalidate
     * the options menu so it is rebuilt for the new drawer state.
     */
    private void setupDrawer() {
        drawerView = findViewById(R.id.left_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 8388611); //GravityCompat.START

        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            @Override
            public void onDrawerOpened(View view) {
                HomeActivity.this.supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                HomeActivity.this.supportInvalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Walks the drafts in the order getDrafts returns them and fills the header from the first row
     * with a non-null title, draftstats and settings. An empty cursor resets lastDraftId to -1,
     * which hides the header.
     */
    private void loadLastDraft() {
        // Show the most recent draft from the database
        View header = findViewById(R.id.header);
        TextView draftTitle = (TextView) findViewById(R.id.draft_title);
        TextView lastModified = (TextView) findViewById(R.id.lastModified);
        TextView draftCountText = (TextView) findViewById(R.id.bottom_text3b);
        View colorIndicator = findViewById(R.id.bar_color);
        View basePath = findViewById(R.id.bar_base);

        DraftDao dao = new DraftDao(this);
        dao.open();
        Cursor c = dao.getDrafts();
        // Loop through DB for the first draft with complete data
        if (!c.moveToFirst() || c.getCount() <= 0)  {
            lastDraftId = -1L;
        } else {
            do {
                final long id = c.getLong(c.getColumnIndex("_id"));
                final String title = c.getString(c.getColumnIndex("title"));
                final long modified = c.getLong(c.getColumnIndex("modified"));
                final long created = c.getLong(c.getColumnIndex("created"));
                final String prerank = c.getString(c.getColumnIndex("prerank"));
                final String stats = c.getString(c.getColumnIndex("draftstats"));
                final String settings = c.getString(c.getColumnIndex("settings"));

                // A row missing any of these three columns is skipped, and the loop tries the next
                // one.
                if (title != null && stats != null && settings != null) {
                    lastDraftId = id;
                    String mockSpeed = c.getString(c.getColumnIndex("mockspeed"));
                    // A null or empty mockspeed marks a regular draft.
                    lastDraftIsMock = mockSpeed != null && !mockSpeed.isEmpty();
                    draftTitle.setText(title);

                    // Modified time shown as an abbreviated relative span, resolved to whole
                    // minutes.
                    lastModified.setText(DateUtils.getRelativeTimeSpanString(modified, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

                    // Example: draftstats "42,7,3" gives 42 drafted, and an empty string counts as
                    // 0.
                    String draftedStr = stats.equals("") ? "0" : stats.split(",")[0]; // Number drafted is the first comma-separated value
                    int drafted = Integer.parseInt(draftedStr);
                    try {
                        GameSettings loadedSettings = GameSettings.fromLine(settings);
                        int draftCount = loadedSettings.totalPicks;
                        // Capping at totalPicks keeps the bar inside its base. Example: 160
                        // drafted against 150 picks shows 150 / 150.
                        drafted = Math.min(drafted, draftCount);

                        // Size the progress bar by the share drafted
                        double percent = 0.02;
                        // Zero drafted still draws a 2% sliver. Example: 30 of 150 gives 0.2, so a
                        // 500 px base yields a 100 px bar.
                        if (drafted > 0)
                            percent = (double) drafted / draftCount;
                        draftCountText.setText("Number Drafted: " + drafted + " / " + draftCount);

                        // The colored bar is sized from the base bar's layout-param width.
                        int width = basePath.getLayoutParams().width;
                        colorIndicator.getLayoutParams().width = (int) (width * percent);
                        header.setVisibility(View.VISIBLE);
                        // Stops at the first complete draft, so older drafts are never shown.
                        break;
                    } catch (NumberFormatException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Toast.makeText(this, "Issue loading most recent draft", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            } while (c.moveToNext());
        }
        // The cursor and DAO are closed after the loop on both the found and not-found paths.
        c.close();
        dao.close();

        if (this.lastDraftId < 0)
            header.setVisibility(View.GONE);

        // The mock label follows whatever lastDraftIsMock holds after the scan.
        findViewById(R.id.mockDraftLabel).setVisibility(this.lastDraftIsMock ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a loading dialog for the given number of milliseconds, then dismisses it with a toast.
     * The options menu calls it with 5000.
     */
    private void simulateDraftRecap(long duration) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Toast.makeText(HomeActivity.this, "Draft recap test completed! (No actual recap was generated)", Toast.LENGTH_LONG).show();
            }
        }, duration);
    }

    private void refreshData() {

    }

    @Override
    protected void onResume() {
        // Runs the refreshes in order: pro state and banners first, then the latest-draft header,
        // then the stale-data overlay.
        refreshProState();
        loadLastDraft();
        refreshLoadingScreen();
        super.onResume();
    }

    /**
     * When ViewUtils.isFirstOpen is false it applies the pro look: gold divider, pro logo and no
     * upgrade button. When it is true it applies the free look. The same flag is recorded as a
     * Crashlytics key so crash reports can be split by it.
     */
    private void refreshProState() {
        FirebaseCrashlytics.getInstance().setCustomKey("pro", !ViewUtils.isFirstOpen(this));

        if (!ViewUtils.isFirstOpen(this)) { // Pro
            findViewById(R.id.goldDivider).setBackgroundResource(R.drawable.gold_gradient);
            findViewById(R.id.upgradeButton).setVisibility(View.GONE);
        } else { // Free
            findViewById(R.id.goldDivider).setBackgroundResource(R.drawable.blue_gradient);
            findViewById(R.id.upgradeButton).setVisibility(View.VISIBLE);
        }
        getSupportActionBar().setIcon(ViewUtils.isFirstOpen(this) ? R.drawable.actionbar_logo : R.drawable.actionbar_logo_pro);

        // The billboard stays hidden once its close button has marked billboardHowItWorks as seen.
        if (!TipPreferences.isTipSeen("billboardHowItWorks", this)) {
            findViewById(R.id.billboard).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.billboard).setVisibility(View.GONE);
        }

        showAnnouncementBanner();
    }

    /**
     * Like the other handlers below, logs a Home Screen event under Item before navigating.
     */
    public void onNewDraft(View view) {
        Analytics.logEvent("Home Screen", "Item", "New Draft");

        Navigator.openNewDetailedSetup(this);
    }

    public void onOpenDraftClick(View view) {
        Analytics.logEvent("Home Screen", "Item", "Manage Drafts");

        Intent intent = new Intent(this, ManageDraftsActivity.class);
        this.startActivity(intent);
    }


    /**
     * Uses the id and mock flag left by loadLastDraft. With no draft, a snackbar offers a Create
     * action that opens new-draft setup.
     */
    public void onResumeDraft(View view) { // Resume Most Recent Draft Click
        Analytics.logEvent("Home Screen", "Item", "Resume Draft");

        if (lastDraftId > 0) {
            // Load most recent or mock draft
            if (lastDraftIsMock) {
                Intent intent = new Intent(this, MockDraftActivity.class);
                intent.putExtra("draftID", lastDraftId);
                startActivity(intent);
            } else {
                Navigator.openDraft(this, lastDraftId);
            }
        } else {
            Snackbar.make(findViewById(R.id.home_root), "No Previous Drafts Found!", Snackbar.LENGTH_LONG)
                    .setAction("Create", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openNewDetailedSetup(HomeActivity.this);
                        }
                    }).show();
        }
    }

    /**
     * Request code 11 is shared by every player-list launch, so onActivityResult handles purchases
     * requested from any of them.
     */
    public void onViewRankingsClick(View view) {
        Analytics.logEvent("Home Screen", "Item", "View Players");

        Intent intent = new Intent(this, GenericPlayerActivity.class);
        startActivityForResult(intent, 11);
    }

    /**
     * Rookies, sleepers and tiers open the same player activity with a different state extra. When
     * isFirstOpen is true they only show a toast.
     */
    public void onRookies(View view) {
        Analytics.logEvent("Home Screen", "Item", "Rookies");
        if (ViewUtils.isFirstOpen(this)) {
            Toast.makeText(this, "Upgrade to Pro to see Rookies", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, GenericPlayerActivity.class);
            intent.putExtra("state", "rookies");
            startActivityForResult(intent, 11);
        }
    }

    public void onSleepers(View view) {
        Analytics.logEvent("Home Screen", "Item", "Sleepers");
        if (ViewUtils.isFirstOpen(this)) {
            Toast.makeText(this, "Upgrade to Pro to see Sleepers", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, GenericPlayerActivity.class);
            intent.putExtra("state", "sleepers");
            startActivityForResult(intent, 11);
        }
    }

    public void onTiers(View view) {
        Analytics.logEvent("Home Screen", "Item", "Tiers");
        if (ViewUtils.isFirstOpen(this)) {
            Toast.makeText(this, "Upgrade to Pro to see Tiers", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, GenericPlayerActivity.class);
            intent.putExtra("state", "tiers");
            startActivityForResult(intent, 11);
        }
    }

    public void onDepthCharts(View view) {
        Analytics.logEvent("Home Screen", "Item", "Depth Charts");
        if (ViewUtils.isFirstOpen(this)) {
            Toast.makeText(this, "Upgrade to Pro to see Depth Charts", Toast.LENGTH_SHORT).show();
        } else {
            Navigator.openDepthChart(this);
        }
    }

    public void onFantasy(View view) {
        Analytics.logEvent("Home Screen", "Item", "Fantasy 101");

        // Opens an in-app web view with a fixed title and page address.
        Intent apiIntent = new Intent(this, WebViewActivity.class);
        apiIntent.putExtra("title", "Fantasy Football 101");
        apiIntent.putExtra("url", "https://draftapp.example/android/ralvelio/fantasy101.html");
        startActivity(apiIntent);
    }

    public void onGlossary(View view) {
        Analytics.logEvent("Home Screen", "Item", "Glossary");
        Navigator.openGlossary(this);
    }

    public void onLearnMore(View view) {
        Analytics.logEvent("Home Screen", "Item", "Learn More");

        Navigator.openHowItWorks(this);
    }

    public void onLabs(View view) {
        Analytics.logEvent("Home Screen", "Item", "Labs");

        Navigator.openExperimentalFeatures(this);
    }

    public void onTeamsClick(View view) {
        Analytics.logEvent("Home Screen", "Item", "Teams");

        Navigator.openTeamList(this);
    }

    public void onAboutClick(View view) {
        new AboutDialog(this).show();
    }

    public void onUpdateClick(View view) {
        Analytics.logEvent("Home Screen", "Item", "Update Data");
        // Calls the one-argument checkForUpdates, which takes no OnDataLoaded listener.
        UpdateChecker.checkForUpdates(HomeActivity.this);
    }

    public void onNewsClick(View view) {
        Analytics.logEvent("Home Screen", "Item", "News");
        Intent apiIntent = new Intent(this, NewsActivity.class);
        startActivity(apiIntent);
    }

    public void onMockDrafts(View view) {
        Analytics.logEvent("Home Screen", "Item", "Mock Drafts");
        Intent apiIntent = new Intent(this, ManageMockDraftsActivity.class);
        startActivity(apiIntent);
    }

    public void onUpgradeToPro(View view) {
        // In the free state it opens the purchase prompt; otherwise it opens the pro features
        // screen.
        if (ViewUtils.isFirstOpen(this)) {
            Analytics.logEvent("Home Screen", "Item", "Upgrade to Pro");
            Dialogs.showUpgradePrompt(this);
        } else {
            Analytics.logEvent("Home Screen", "Item", "Pro Features");

            Navigator.openProFeatures(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 11 with RESULT_OK act. Null data launches the single
        // purchase flow, the multipack extra launches the multipack flow, and purchaseSuccess
        // shows the completion dialog. The null test comes first, so getBooleanExtra never runs on
        // null data.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK && data == null) {
                PurchaseManager.launchPurchaseFlow(this, false);
            } else if (resultCode == RESULT_OK && data.getBooleanExtra("multipack", false)) { // Multipack
                PurchaseManager.launchPurchaseFlow(this, true);
            } else if (resultCode == RESULT_OK && data.getBooleanExtra("purchaseSuccess", false)) { // A purchase was made
                Dialogs.showPurchaseComplete(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open start drawer first. Only when the drawer is closed does normal back
        // handling run.
        if (drawerLayout.isDrawerOpen(8388611 /*GravityCompat.START*/)) {
            drawerLayout.closeDrawer(8388611 /*GravityCompat.START*/);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. needsInit must be set before the init task starts, and
        // setContentView must run before the listeners, setupDrawer and startCountdown look up
        // views.
        super.onCreate(savedInstanceState);
        String versionName = ViewUtils.getAppVersionName(this);
        appVersionName = versionName;
        boolean shownWhatsNew = WhatsNew.checkAndShowWhatsNew(this, versionName);
        // checkAndShowWhatsNew returns false when it showed the notes of a new release; only then
        // does the init task run the update check instead of loading local data.
        needsInit = !shownWhatsNew;

        AppRater.onAppLaunch(this);

        setContentView(R.layout.activity_home_slick_23);

        // Each close button hides its panel and marks its tip key seen, so refreshProState and
        // showAnnouncementBanner keep it hidden afterwards.
        findViewById(R.id.billboardClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.billboard).setVisibility(View.GONE);
                TipPreferences.markTipSeen("billboardHowItWorks", HomeActivity.this);
            }
        });
        findViewById(R.id.announcementClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.messageBanner).setVisibility(View.GONE);
                TipPreferences.markTipSeen("announcementLatest", HomeActivity.this);
            }
        });

        setupDrawer();
        startCountdown();

        PurchaseManager.getInstance();
        // Once billing reports ready, the pro state is refreshed so the screen reflects existing
        // purchases.
        PurchaseManager.connect(new OnReadyListener() {
            @Override
            public void onReady() {
                refreshProState();
            }
        });
        PurchaseManager.getInstance();
        // On purchase updates, unless the activity is finishing, it re-checks data with this
        // activity as listener, refreshes the pro look and shows the completion dialog.
        PurchaseManager.setListener(new OnUpdateListener() {
            @Override
            public void onPurchasesUpdated() {
                if(isFinishing())
                    return;

                UpdateChecker.checkForUpdatesWithListener(HomeActivity.this, HomeActivity.this);
                refreshProState();

                Dialogs.showPurchaseComplete(HomeActivity.this);
            }
        });

        // The task runs in the background while loadLastDraft reads the database on the main
        // thread right away.
        new InitializeDataTask().execute();

        loadLastDraft(); // Load in the data for the most recent draft
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toggle's indicator match whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps that open or close the drawer before any menu id is
        // checked.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        if (item.getItemId() == R.id.menu_refresh) {
            refreshData();
            return true;
        } else if (item.getItemId() == R.id.menuRate) {
            Analytics.logEvent("Home Menu", "Option", "Rate");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id="+getPackageName()));
            startActivity(i);
        } else if (item.getItemId() == R.id.menuHomeHelp) {
            Analytics.logEvent("Home Menu", "Option", "Help");
            Dialogs.showTipsDialog(this,
                    "Draft Punk will help you keep track of who's been drafted, with insights to out-draft your opponents.",
                    "<b>New Draft</b> creates a new draft with your preferred settings. <b>Resume Draft</b> loads your most recent in progress draft.",
                    "<b>Football News</b> shows current fantasy football articles from the web.",
                    "<b>View Players</b> is a quick cheatsheet of pre-ranked players.  The rankings here are based on default settings.",
                    "<b>Update Data</b> allows you to download the latest player rankings and projections.  <b>Manage Drafts</b> allows you to manage existing drafts." +
                            " " + (ViewUtils.isFirstOpen(this) ? "<b>Upgrade to Pro</b> takes you to Google Play store.":"<b>About</b> gives you more info about rankings etc.") +
                            " <b>Mock Drafts</b> opens the mock draft simulator to test out your drafting strategies.",
                    "The countdown is for the first NFL game.");
        } else if (item.getItemId() == R.id.menuSettings) {
            Analytics.logEvent("Home Menu", "Option", "Settings");
            Navigator.openPreferences(HomeActivity.this);
        } else if (item.getItemId() == 101) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(UpdateChecker.versionSummary(this));
            builder.show();
        } else if (item.getItemId() == 102) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // commit writes synchronously before the success toast appears.
            preferences.edit().putInt(MockDraftActivity.PREF_COMPLETED_MOCK_DRAFTS, 0).commit(); // Reset mock count
            Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == 103) {
            // The check mark is flipped first, so the stored preference is the new state.
            item.setChecked(!item.isChecked());
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            preferences.edit().putBoolean("prefLoadExtraNotes", item.isChecked()).commit();
        } else if (item.getItemId() == 104){
            throw new RuntimeException("Test Crash");
        } else if (item.getItemId() == 105) {
            Dialogs.showPurchaseComplete(this);
        } else if (item.getItemId() == 106) {
            UpdateChecker.buildUpdateDialog(this, false, false, true, true, true).show();
        } else if (item.getItemId() == 107) {
            Dialogs.showUpgradePrompt(this);
        } else if (item.getItemId() == 108) {
            Navigator.openChatActivity(this);
        } else if (item.getItemId() == 109) {
            simulateDraftRecap(5000);
        }

        // Every branch returns true, including ids that match nothing.
        return true;
    }

    /**
     * Called when an update check started with this activity as listener finishes. It refreshes
     * the drawer's data-version entry and the announcement the update may have changed. The null
     * check covers a callback arriving before refreshLoadingScreen has looked up the overlay, such
     * as one from the init task's update check.
     */
    @Override
    public void onLoadSuccess() {
        drawerView.refreshDataVersionsItem();
        showAnnouncementBanner();
        if (loadingScreen != null)
            loadingScreen.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {// refresh the data versions item on failure too
        // Failure also refreshes the drawer entry and hides the overlay, so the screen is never
        // left blocked.
        drawerView.refreshDataVersionsItem();
        if (loadingScreen != null)
            loadingScreen.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are removed so the runnable stops posting after the activity is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
    }

}
