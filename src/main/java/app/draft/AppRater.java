/*
 * Decides at each app launch whether to ask the user for a store rating, and keeps the counters
 * and answers in the "AppRater" private preferences. onAppLaunch calls loadPrefs first, which
 * counts the open and copies the stored values into the static fields. shouldShowRating then reads
 * only those fields, so the load must come before it. The dialog's buttons write back: rating or
 * declining stores true under "rater_no_thanks", which stops further prompts. "Remind me later"
 * clears the install date and open count, stores false and stamps the current time as the later
 * date.
 */
package app.draft;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class AppRater {
    /**
     * These are cached copies of the stored values and hold only defaults until loadPrefs runs.
     */
    private static Date installDate = new Date();
    private static int appOpens = 0;
    private static boolean noThanks = false;
    private static Date laterDate = new Date();

    /**
     * Reminds the user later
     */
    static void postponeRating(Context context) {
        // Only stamps the time; the "Remind me later" handler clears the counters before calling
        // this.
        saveRemindLaterTime(context);
    }

    /**
     * Deletes the saved install date and app open count
     */
    private static void clearRatingPrefs(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("rater_install_date");
        editor.remove("rater_app_opens");
        // Once the install date is removed, the next loadPrefs reads 0 and stores the package's
        // first install time again, and the open count restarts at 1.
        editor.apply();
    }

    /**
     * Counts this app open and loads previously saved shared preferences
     */
    private static void loadPrefs(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Initialize install date
        if (sharedPrefs.getLong("rater_install_date", 0L) == 0L) saveInstallDate(context, editor);
        // Each launch adds one to the stored count; a missing install date is staged on the same
        // editor just above, so one apply saves both values.
        editor.putInt("rater_app_opens", sharedPrefs.getInt("rater_app_opens", 0) + 1);
        editor.apply();
        // Set up vars
        installDate = new Date(sharedPrefs.getLong("rater_install_date", 0L));
        appOpens = sharedPrefs.getInt("rater_app_opens", 0);
        noThanks = sharedPrefs.getBoolean("rater_no_thanks", false);
        laterDate = new Date(sharedPrefs.getLong("rater_later", 0L));
    }

    /**
     * Displays review dialog if needed
     */
    public static void onAppLaunch(Context context) {
        loadPrefs(context);
        // Meant to run once per launch; each extra call also raises the stored open count.
        if (shouldShowRating()) showRatingDialog(context);
    }

    /**
     * Saves a "No, thanks" preference
     */
    private static void saveNoThanks(Context context, boolean wantsToRate) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // True means no future prompts, because shouldShowRating returns false at once while it is
        // set.
        editor.putBoolean("rater_no_thanks", wantsToRate);
        editor.apply();
        noThanks = wantsToRate;
    }

    /**
     * Checks whether the rating dialog should be shown
     */
    private static boolean shouldShowRating() {
        if (noThanks) return false;

        // Five or more counted opens show the dialog before any time check is made.
        if (appOpens >= 5) return true;

        // Ten days is 864,000,000 ms.
        long time_to_wait = TimeUnit.DAYS.toMillis(10);

        // Shows the dialog only when both the install date and the later date are at least ten
        // days old. For example, an install 12 days ago but a postponement 3 days ago gives 3 <
        // 10, so the result is false.
        return (!(new Date().getTime() - installDate.getTime() < time_to_wait || new Date().getTime() - laterDate.getTime() < time_to_wait));
    }

    /**
     * Displays the rating dialog
     */
    public static void showRatingDialog(final Context context) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.Theme_RalveLio_AlertDialog);
        dialog.setTitle("Enjoying this app?");
        dialog.setMessage("If you enjoy this app, please consider rating it on Google Play. Thank you for your support and have a great day!");
        dialog.setPositiveButton("Yes, rate now", (dialog1, which) -> {
            // The market scheme opens the store app; if no activity handles it, the catch falls
            // back to the web page for the same package id.
            String url = "market://details?id=" + context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
            // Stored after the store is launched, so the user is not asked again.
            saveNoThanks(context, true);
        });
        dialog.setNeutralButton("Remind me later", (dialog12, which) -> {
            // The order matters: clearing drops the install date and open count, false re-enables
            // prompts, and then the later time is stamped.
            clearRatingPrefs(context);
            saveNoThanks(context, false);
            postponeRating(context);
        });
        dialog.setNegativeButton("No thanks", (dialog13, which) -> saveNoThanks(context, true));
        dialog.show();
    }

    /**
     * Saves the "Remind me later" preference
     */
    private static void saveRemindLaterTime(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("rater_later", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Stores the app's first install date
     */
    private static void saveInstallDate(Context context, SharedPreferences.Editor editor) {
        // Defaults to now, and keeps that value if the package lookup fails.
        Date referenceDate = new Date();
        PackageManager packManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            // Looking up this app's own package gives firstInstallTime, which stays the same
            // across app updates.
            packInfo = packManager.getPackageInfo(context.getPackageName(), 0);
            // first install time
            referenceDate = new Date(packInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only stages the value; the caller's apply is what writes it.
        editor.putLong("rater_install_date", referenceDate.getTime());
    }
}
