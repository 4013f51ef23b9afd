/*
 * Checks a remote version file and refreshes the app's cached data files, then reports the outcome
 * either as dialogs or through an OnDataLoaded listener. Both public entry points share one lazily
 * created instance that starts a DataUpdateTask. The task reads the stored versions from the
 * default SharedPreferences and downloads each file whose remote version is higher. It writes that
 * file to app-private storage, commits the new version and reloads the matching loader. The static
 * summary methods read the same preference keys, so key names here and in the task must stay in
 * step; network work runs in doInBackground and dialogs run on the UI thread in onPreExecute and
 * onPostExecute.
 */
package app.draft;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;

import callbacks.OnDataLoaded;
import app.playerdata.DepthChartLoader;
import app.playerdata.InjuryLoader;
import app.playerdata.NerdRankingsLoader;
import app.playerdata.PlayerRepository;
import app.playerdata.StatsLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UpdateChecker {

  /**
   * Created on first use by either entry point and reused afterwards; it holds no state of its
   * own, because each check gets a fresh DataUpdateTask.
   */
  private static UpdateChecker instance;

  // Check at most once every two minutes unless the check runs in the background.
  private static final long MIN_CHECK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2);
  // Data checked longer ago than this counts as stale.
  private static final long STALE_INTERVAL_MS = TimeUnit.HOURS.toMillis(2);

  /**
   * @param context          The context to use.
   * @param rankingsUpdated  Whether data was updated.
   * @param depthUpdated     Whether data was updated.
   * @param injuryUpdated    Whether data was updated.
   * @param projectionsUpdated    Whether data was updated.
   * @param hasAppUpdate     Whether a newer app version is available.
   */
  public static Builder buildUpdateDialog(Context context, boolean rankingsUpdated, boolean depthUpdated, boolean injuryUpdated, boolean projectionsUpdated,
                                          boolean hasAppUpdate) {
    // Returns the builder without showing it; showResult hands it to showDialog, so a caller that
    // uses this directly must call show itself.
    Builder dialog = new Builder(context, R.style.Theme_RalveLio_AlertDialog);

    // Inflated with no parent because the builder attaches the view through setView below.
    View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
      .inflate(R.layout.update_dialog, null);

    // Depth and injury rows pass hidden=true and rankings and projections pass false, so only the
    // first two can show the first-open label.
    TextView rankingsStatus = view.findViewById(R.id.rankingsStatus);
    setStatus(context, rankingsStatus, rankingsUpdated, false);
    TextView depthStatus = view.findViewById(R.id.depthStatus);
    setStatus(context, depthStatus, depthUpdated, true);
    TextView injuryStatus = view.findViewById(R.id.injuryStatus);
    setStatus(context, injuryStatus, injuryUpdated, true);
    TextView projectionStatus = view.findViewById(R.id.projectionsStatus);
    setStatus(context, projectionStatus, projectionsUpdated, false);

    dialog.setView(view);
    // With an app update the new-version text is made visible and the buttons become "Update app"
    // and "Not now"; otherwise a single OK button dismisses the dialog.
    if (hasAppUpdate) {
      view.findViewById(R.id.newVersionText).setVisibility(View.VISIBLE);
      dialog.setPositiveButton("Update app", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Opens this package's store details page through a market: URI built from the running
          // package name.
          Intent goToMarket = new Intent(Intent.ACTION_VIEW);
          goToMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));
          context.startActivity(goToMarket);
        }
      });
      dialog.setNegativeButton("Not now", null);
    } else {
      dialog.setPositiveButton(android.R.string.ok, null);
    }

    return dialog;
  }

  /**
   * Dialog path: updateUI=true makes the task show a progress dialog and then a result dialog, and
   * keeps the two-minute throttle in effect.
   */
  public static void checkForUpdates(Context context) {
    if (instance == null) {
      instance = new UpdateChecker();
    }
    instance.startUpdateTask(context, true, true, null);
  }

  /**
   * Rows passed hidden=true (depth and injury) show the pro label while ViewUtils.isFirstOpen is
   * true, whatever the updated flag.
   */
  private static void setStatus(Context context, TextView status, boolean updated, boolean hidden) {
    if (hidden && ViewUtils.isFirstOpen(context)) {
      status.setText("For Pro Users");
      status.setTextColor(context.getResources().getColor(R.color.softer_black));
      return;
    }

    // Green "Updated" only when that file was replaced during this check; otherwise the row shows
    // blue "Already Up to date".
    if (updated) {
      status.setText("Updated");
      status.setTextColor(context.getResources().getColor(R.color.punk_green));
    } else {
      status.setText("Already Up to date");
      status.setTextColor(context.getResources().getColor(R.color.punk_blue));
    }
  }

  public static void checkForUpdatesWithListener(Context context,
                                                 OnDataLoaded listener) {
    if (instance == null) {
      instance = new UpdateChecker();
    }
    // Listener path: updateUI=false suppresses every dialog and, because the task treats that as a
    // cache update, bypasses the two-minute throttle so the version file is fetched on every call.
    instance.startUpdateTask(context, true, false, listener);
  }

  public static String lastDataCheckText(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // lastDataCheck holds milliseconds from Date.getTime, so it is scaled down to seconds here,
    // whereas the version values are passed to relativeTimeSpan unscaled; an app that never
    // checked reads 0.
    long lastCheck = prefs.getLong("lastDataCheck", 0) / 1000;
    CharSequence timeSpanString = ViewUtils.relativeTimeSpan(lastCheck);
    return timeSpanString + "";
  }

  public static String lastRankingsVersionText(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    long lastRankingsVersion = prefs.getLong("lastRankingsVersion", 0);
    CharSequence timeSpanString = ViewUtils.relativeTimeSpan(lastRankingsVersion);
    return timeSpanString + "";
  }

  /** Generates a formatted number(/timestamp) + relative time string. */
  private static String versionWithDate(long versionNumber) {
    // Example: a missing key reads as 0, giving "0 (" followed by relativeTimeSpan(0) and ")".
    return versionNumber + " (" + ViewUtils.relativeTimeSpan(versionNumber) + ")";
  }

  /**
   * Summarizes version numbers of all data.
   */
  public static String versionSummary(Context context) {
    // Lists nine data versions, one per line, then the raw announcement text; missing keys show as
    // 0 and a missing announcement as an empty string.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    long lastRankingsVersion = prefs.getLong("lastRankingsVersion", 0);
    long lastInjuryVersion = prefs.getLong("lastInjuryVersion", 0);
    long lastDepthVersion = prefs.getLong("lastDepthVersion", 0);
    long lastProjectionsVersion = prefs.getLong("lastProjectionsVersion", 0);
    long lastNotesVersion = prefs.getLong("lastNotesVersion", 0);
    long lastPicksVersion = prefs.getLong("lastPicksVersion", 0);
    long lastPlayersVersion = prefs.getLong("lastPlayersVersion", 0);
    long lastStatsInfoVersion = prefs.getLong("lastStatsInfoVersion", 0);
    long lastPreviewsVersion = prefs.getLong("lastPreviewsVersion", 0);

    String result = "Rankings: " + versionWithDate(lastRankingsVersion) + "\n" +
      "Injury: " + versionWithDate(lastInjuryVersion) + "\n" +
      "Depth: " + versionWithDate(lastDepthVersion) + "\n" +
      "Projections: " + versionWithDate(lastProjectionsVersion) + "\n" +
      "Notes: " + versionWithDate(lastNotesVersion) + "\n" +
      "Picks: " + versionWithDate(lastPicksVersion) + "\n" +
      "Players: " + versionWithDate(lastPlayersVersion) + "\n" +
      "Stats / Info: " + versionWithDate(lastStatsInfoVersion) + "\n" +
      "Previews: " + versionWithDate(lastPreviewsVersion) + "\n" +
      "Announcement: " + prefs.getString("lastAnnouncement", "");
    return result;
  }

  public static String[] dataSummaryLines(Context context) {
    // Fixed six-entry array whose index order is the display order, which differs from the order
    // of fields in the version file.
    String[] lines = new String[6];
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    long lastRankingsVersion = prefs.getLong("lastRankingsVersion", 0);
    long lastInjuryVersion = prefs.getLong("lastInjuryVersion", 0);
    long lastDepthVersion = prefs.getLong("lastDepthVersion", 0);
    long lastProjectionsVersion = prefs.getLong("lastProjectionsVersion", 0);
    long lastPicksVersion = prefs.getLong("lastPicksVersion", 0);
    long lastPlayersVersion = prefs.getLong("lastPlayersVersion", 0);
    long lastStatsInfoVersion = prefs.getLong("lastStatsInfoVersion", 0);
    long lastPreviewsVersion = prefs.getLong("lastPreviewsVersion", 0);

    lines[0] = "Player Rankings: " + ViewUtils.relativeTimeSpan(lastRankingsVersion);
    lines[1] = "Player Projections: " + ViewUtils.relativeTimeSpan(lastProjectionsVersion);
    // The picks version is shown under the "Advanced Analytics" label.
    lines[2] = "Advanced Analytics: " + ViewUtils.relativeTimeSpan(lastPicksVersion);
    lines[3] = "Depth Charts: " + ViewUtils.relativeTimeSpan(lastDepthVersion);
    lines[4] = "Injury Reports: " + ViewUtils.relativeTimeSpan(lastInjuryVersion);
    // Players and stats-info share one line showing the newer of the two; for example, players 5
    // and stats-info 9 give relativeTimeSpan(9).
    lines[5] = "Player Information: " + ViewUtils.relativeTimeSpan(Math.max(lastPlayersVersion, lastStatsInfoVersion));
    return lines;
  }

  /**
   * @return True IFF 2 hours have passed since data was last checked.
   */
  public static boolean isDataStale(Context context) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    long lastCheck = prefs.getLong("lastDataCheck", 0);
    // Example: a last check at 10:00 gives a stale time of 12:00, and only a moment strictly after
    // it counts as stale. With no stored check the base is 0, so data reads as stale until the
    // first successful version read.
    Date staleDate = new Date(lastCheck + STALE_INTERVAL_MS);
    return new Date().after(staleDate);
  }

  private void startUpdateTask(Context context, boolean performCheck,
                               boolean updateUI,
                               OnDataLoaded listener) {
    // Both callers pass performCheck=true, so each call starts a new task and throttling happens
    // inside doInBackground; AsyncTask.execute must be called from the main thread.
    if (performCheck || (Math.random() < 1.0)) {
      new DataUpdateTask(context, updateUI, listener)
        .execute("https://app-data.example/android/ralvelio/data_version25.txt");
    }
  }

  private static void showDialog(Context context, Builder builder) {
    // A finishing activity may no longer be able to host a window, so its result dialog is
    // dropped; any other kind of context shows the dialog unconditionally.
    if (context instanceof AppCompatActivity) {
      if (!((AppCompatActivity) context).isFinishing()) {
        builder.show();
      }
    } else {
      builder.show();
    }
  }

  /**
   * Handles one check per instance, since an AsyncTask can be executed only once; the flags set in
   * doInBackground are read in onPostExecute on the UI thread.
   */
  private class DataUpdateTask
    extends AsyncTask<String, String, Boolean> {
    /**
     * Each of these four flags turns true only after its file has been fully written and its
     * version committed; together they decide the result and the dialog rows.
     */
    private boolean rankingsUpdated;
    private boolean injuryUpdated;
    private boolean depthUpdated;
    private boolean projectionsUpdated;
    private Context context;
    /**
     * Created only in dialog mode by onPreExecute and dismissed in showResult; it stays null in
     * listener mode.
     */
    private AlertDialog progressDialog;
    private boolean showResultDialog;
    /**
     * Boxed, but set to false in the constructor, so unboxing in showResult and buildUpdateDialog
     * never meets null.
     */
    private Boolean hasAppUpdate;
    OnDataLoaded listener;
    /**
     * Stays null unless doInBackground catches an exception; showResult uses it to choose the
     * failure dialog.
     */
    private String errorMessage;

    public DataUpdateTask(Context context, boolean showResultDialog,
                          OnDataLoaded listener) {
      this.context = context;
      this.showResultDialog = showResultDialog;
      this.hasAppUpdate = false;
      this.listener = listener;
    }

    private int installedVersionCode() {
      // Stays 0 when the package lookup fails, so any positive remote app version then counts as
      // newer.
      int currentVersionCode = 0;
      try {
        currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        // Should never happen for the running application.
      }
      return currentVersionCode;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastRankingsVersion = prefs.getLong("lastRankingsVersion", 0);
        long lastInjuryVersion = prefs.getLong("lastInjuryVersion", 0);
        long lastDepthVersion = prefs.getLong("lastDepthVersion", 0);
        long lastProjectionsVersion = prefs.getLong("lastProjectionsVersion", 0);
        long lastNotesVersion = prefs.getLong("lastNotesVersion", 0);
        long lastPicksVersion = prefs.getLong("lastPicksVersion", 0);
        long lastPlayersVersion = prefs.getLong("lastPlayersVersion", 0);
        long lastStatsInfoVersion = prefs.getLong("lastStatsInfoVersion", 0);
        long lastPreviewsVersion = prefs.getLong("lastPreviewsVersion", 0);
        String lastAnnouncement = prefs.getString("lastAnnouncement", "");
        long lastDataCheck = prefs.getLong("lastDataCheck", 0);
        // Earliest moment a dialog-mode check may reach the network: two minutes after the last
        // recorded check.
        Date lastCheckDate = new Date(lastDataCheck + MIN_CHECK_INTERVAL_MS);

        Date now = new Date();
        // Listener mode, which shows no result dialog, ignores the throttle.
        boolean performCacheUpdate = !showResultDialog;

        // When throttled, nothing is fetched and control falls through to return false with
        // errorMessage still null, which showResult presents as already up to date.
        if (now.after(lastCheckDate) || performCacheUpdate) {
          URL url = new URL(urls[0]);
          BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

          // Each line of the version file is "name:value", in a fixed order.
          String str = in.readLine();
          // Field order is app, players, rankings, depth, injury, notes, projections, picks,
          // stats-info, previews and announcement. A missing line makes readLine return null, and
          // a line with no colon leaves no index 1; both throw and end in the generic error
          // message, as does a non-numeric value.
          int appVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int playersVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int rankingsVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int depthVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int injuryVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int notesVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int projectionsVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int picksVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int statsInfoVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          int previewsVersion = Integer.parseInt(str.split(":")[1]);
          str = in.readLine();
          // Add a trailing limit of -1 to avoid dropping trailing empty strings
          final int PARTS_INDEX = 1;
          // Example: "announcement:" splits into two parts with an empty second part, so the
          // stored announcement is cleared; text containing further colons keeps only the part
          // between the first and second colon.
          String latestAnnouncement = str.split(":", -1)[PARTS_INDEX];
          in.close();

          // Announcement logging
          if (!latestAnnouncement.equals(lastAnnouncement)) {
            // A changed announcement, including one changed to empty, marks the
            // "announcementLatest" tip unseen and then stores the new text.
            TipPreferences.markTipUnseen("announcementLatest", context);
            prefs.edit().putString("lastAnnouncement", latestAnnouncement).commit();
          }

          // Last data check(s)
          prefs.edit().putLong("lastDataCheck", now.getTime()).commit();

          // lastDataCheck was committed just above, before any download, so a later download
          // failure still counts as a check for the throttle and for isDataStale.
          if (appVersion > installedVersionCode()) {
            this.hasAppUpdate = true;
          }

          // Makes sure the players file is valid before saving it, to avoid data corruption.
          if (playersVersion > lastPlayersVersion) {
            // The whole file is buffered and validated before anything is written, so a rejected
            // download leaves all_players.txt and lastPlayersVersion untouched and the next check
            // tries again.
            StringBuilder playersData = new StringBuilder();
            int lineNumber = 0;
            boolean validData = true;
            String line;
            // Get new players and stop at the first invalid line
            BufferedReader in2 = new BufferedReader(new InputStreamReader(new URL("https://app-data.example/android/ralvelio/players_25.txt").openStream()));
            while ((line = in2.readLine()) != null) {
              lineNumber++;
              // The -1 limit keeps trailing empty fields, so "a,b,c," counts as four tokens and
              // passes, while "a,b,c" has three and rejects the whole file.
              String[] splitLine = line.split(",", -1);
              if (splitLine.length < 4) {
                String msg = "Invalid player line format at line " + lineNumber + ": " + line + " (expected 4+ tokens, got " + splitLine.length + ")";
                FirebaseCrashlytics.getInstance().log(msg);
                validData = false;
                break;
              }
              // Lines are re-joined with "\n", so the saved file ends with a newline.
              playersData.append(line).append("\n");
            }
            in2.close();

            if (validData) {
              // Only save if data validation passed
              FileOutputStream outputStream = context.openFileOutput("all_players.txt", Context.MODE_PRIVATE);
              PrintWriter writer = new PrintWriter(outputStream);
              writer.write(playersData.toString());
              writer.close();
              // The version is committed only after the writer closes. A players update sets none
              // of the result flags, so on its own it does not make the result true.
              prefs.edit().putLong("lastPlayersVersion", playersVersion).commit();
            } else {
              String msg = "Players data validation failed after " + lineNumber + " lines - keeping existing data";
              FirebaseCrashlytics.getInstance().log(msg);
            }
          }

          // Each remaining file follows the same pattern: copy the remote file line by line into
          // an app-private file, replacing the old copy, then commit the version and reload. An
          // exception mid-copy skips the commit, so the version stays old and the file is fetched
          // again on the next check.
          if (rankingsVersion > lastRankingsVersion) {
            in = new BufferedReader(new InputStreamReader(new URL("https://app-data.example/android/ralvelio/rankings25.txt").openStream()));
            String line;
            FileOutputStream outputStream = context.openFileOutput("nerd_rankings.txt", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(outputStream);
            while ((line = in.readLine()) != null) {
              writer.println(line);
            }
            writer.close();
            in.close();

            prefs.edit().putLong("lastRankingsVersion", rankingsVersion).commit();
            this.rankingsUpdated = true;
            // Runs only after both the new file and its version are in place, so the reset
            // rebuilds from the new rankings.
            NerdRankingsLoader.resetNerdRankings(context);
          }

          if (injuryVersion > lastInjuryVersion) {
            in = new BufferedReader(new InputStreamReader(new URL("https://app-data.example/android/ralvelio/injury25.txt").openStream()));
            String line;
            FileOutputStream outputStream = context.openFileOutput("injury.txt", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(outputStream);
            while ((line = in.readLine()) != null) {
              writer.println(line);
            }
            writer.close();
            in.close();

            prefs.edit().putLong("lastInjuryVersion", injuryVersion).commit();
            this.injuryUpdated = true;
            InjuryLoader.loadInjuries(context);
          }

          if (depthVersion > lastDepthVersion) {
            in = new BufferedReader(new InputStreamReader(new URL("https://app-data.example/android/ralvelio/depth25.txt").openStream()));
            String line;
            FileOutputStream outputStream = context.openFileOutput("depth.txt", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(outputStream);
            while ((line = in.readLine()) != null) {
              writer.println(line);
            }
            writer.close();
            in.close();

            prefs.edit().putLong("lastDepthVersion", depthVersion).commit();
            DepthChartLoader.loadDepthCharts(context);
            this.depthUpdated = true;
          }

          if (projectionsVersion > lastProjectionsVersion) {
            in = new BufferedReader(new InputStreamReader(new URL("https://app-data.example/android/ralvelio/projections25.txt").openStream()));
            String line;
            FileOutputStream outputStream = context.openFileOutput("projections.txt", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(outputStream);
            while ((line = in.readLine()) != null) {
              writer.println(line);
            }
            writer.close();
            in.close();

            prefs.edit().putLong("lastProjectionsVersion", projectionsVersion).commit();
            projectionsUpdated = true;
            PlayerRepository.reloadProjections(context);

          }

          // Unlike the other files, picks get no loader reload after saving and set no result
          // flag.
          if (picksVersion > lastPicksVersion) {
            in = new BufferedReader(new InputStreamReader(new URL("https://app-data.example/android/ralvelio/extra_rankings25.txt").openStream()));
            String line;
            FileOutputStream outputStream = context.openFileOutput("picks.txt", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(outputStream);
            while ((line = in.readLine()) != null) {
              writer.println(line);
            }
            writer.close();
            in.close();

            prefs.edit().putLong("lastPicksVersion", picksVersion).commit();
          }

          if (statsInfoVersion > lastStatsInfoVersion) {
            in = new BufferedReader(new InputStreamReader(new URL("https://app-data.example/android/ralvelio/stats_info25.txt").openStream()));
            String line;
            FileOutputStream outputStream = context.openFileOutput("stats_info.txt", Context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(outputStream);
            while ((line = in.readLine()) != null) {
              writer.println(line);
            }
            writer.close();
            in.close();

            prefs.edit().putLong("lastStatsInfoVersion", statsInfoVersion).commit();
            // Stats are reloaded after saving, but no flag is set, so a stats-info update alone
            // leaves the result false.
            StatsLoader.loadStats(context);
          }

          // True only if rankings, depth, injury or projections changed; updates limited to
          // players, picks or stats-info return false.
          return this.rankingsUpdated || depthUpdated || injuryUpdated || projectionsUpdated;
        }
      } catch (Exception e) {
        // Every failure is recorded and sets a user message; the three network exceptions get
        // their own.
        FirebaseCrashlytics.getInstance().recordException(e);
        if (e instanceof SocketTimeoutException) {
          this.errorMessage = "Fetching updated data took too long. Try again later.";
        } else if (e instanceof SocketException) {
          this.errorMessage = "Couldn't communicate with server.  Try again later.";
        } else if (e instanceof UnknownHostException) {
          this.errorMessage = "Couldn't communicate with server.  Try again later.";
        } else {
          this.errorMessage = "Couldn't update data.  Try again later.";
        }
      }
      // Reached when the check is throttled or after any exception; errorMessage being null or set
      // tells showResult which case applies.
      return false;
    }


    protected void showResult(Boolean result) {
      // Listener mode never shows dialogs, and a null listener gets nothing. A false result,
      // whether from an error, the throttle or no change to the four flagged files, calls
      // onLoadError.
      if (!this.showResultDialog) {
        if (listener != null) {
          if (result) {
            listener.onLoadSuccess();
          } else {
            listener.onLoadError();
          }
        }

        return;
      }

      if (progressDialog != null) {
        progressDialog.dismiss();
      }

      // True shows the per-row update dialog. False shows one of three messages, and an available
      // app update takes precedence over any error message.
      if (result) {
        Builder dialogBuilder = buildUpdateDialog(
          context, rankingsUpdated, depthUpdated, injuryUpdated, projectionsUpdated, hasAppUpdate);
        showDialog(context, dialogBuilder);
      } else {
        Builder builder = new Builder(context, R.style.Theme_RalveLio_AlertDialog);
        builder.setTitle("Data already up to date");
        builder.setIcon(ViewUtils.tintDrawableFromResources(
          context, R.drawable.ic_check_circle_black_24dp, R.color.punk_green));

        if (this.hasAppUpdate) {
          builder.setMessage("You already have the latest data, but there is a new version of Draft Punk.");
          builder.setPositiveButton("Update app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent goToMarket = new Intent(Intent.ACTION_VIEW);
              goToMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));
              context.startActivity(goToMarket);
            }
          });
          builder.setNegativeButton("Not now", null);
        } else {
          // A null errorMessage here means the check was throttled or nothing newer was found.
          if (errorMessage != null) {
            builder.setTitle("Data not updated");
            builder.setIcon(R.drawable.ic_twotone_cloud_off_24);
            builder.setMessage(errorMessage);
          } else {
            builder.setMessage("You are good to go. Check back later.");
          }
          builder.setPositiveButton(android.R.string.ok, null);
        }
        showDialog(context, builder);
      }
    }

    @Override
    protected void onPreExecute() {
      // Show a progress dialog.
      if (showResultDialog) {
        // Runs on the UI thread before doInBackground; the dialog is kept in a field so that
        // showResult can dismiss it.
        Builder dialogBuilder = new Builder(context, R.style.Theme_RalveLio_AlertDialog);
        dialogBuilder.setTitle("Checking");
        dialogBuilder.setView(R.layout.dialog_progress);
        progressDialog = dialogBuilder.show();
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // Delivers the background result on the UI thread, where dialogs and listener callbacks are
      // allowed.
      showResult(result);
    }
  }
}
