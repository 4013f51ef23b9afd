package app.draft;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.melvalor.draft.MockDraftActivity;
import com.joshclemm.android.ralvelio.R;

/** Pick-interval options and the dialog for choosing one. */
public abstract class PickSpeeds {

    /** Human-readable labels and their matching millisecond values, parallel arrays. */
    public static final String[] intervalLabels = {"100ms", "500ms", "1s", "2s", "10s", "20s", "1 min"};
    /**
     * Parallel to intervalLabels: same length and order, since an index into one is used on the
     * other.
     */
    public static final Long[] intervalMillis = {100L, 500L, 1000L, 2000L, 10000L, 20000L, 60000L};

    /** The label shown for a given pick interval in milliseconds. */
    public static String labelFor(Long pickIntervalMs) {
        // The interval must be one of intervalMillis; otherwise the -1 from the lookup is used as
        // an array index.
        return intervalLabels[indexOfInterval(pickIntervalMs)];
    }

    /** Index of the label for a pick interval in milliseconds (-1 if unrecognized). */
    public static int indexOfInterval(long pickIntervalMs) {
        for (int i = 0; i < intervalMillis.length; i++) {
            // The Long element is unboxed, so values are compared, not references.
            if (pickIntervalMs == intervalMillis[i]) {
                return i;
            }
        }
        return -1;
    }

    /** True once the stored count under {@code MockDraftActivity.PREF_COMPLETED_MOCK_DRAFTS} is at least 3. */
    public static boolean shouldShowPrompt(Context context) {
        // A missing value counts as 0.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(MockDraftActivity.PREF_COMPLETED_MOCK_DRAFTS, 0)
                >= 3;
    }

    /** Shows a single-choice dialog of the pick intervals. */
    public static void showPickSpeedDialog(Context context, int checkedItem, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_RalveLio_AlertDialog);
        builder.setTitle("How fast does each pick take?");
        // checkedItem indexes intervalLabels, and -1 checks nothing; the callback gets the chosen
        // index, which maps through intervalMillis.
        builder.setSingleChoiceItems(intervalLabels, checkedItem, callback);
        builder.show();
    }
}
