/*
 * Opens a feedback email to one fixed recipient and appends a diagnostics block to the body: app
 * version, device model, OS release, any owned pro products, the last rankings version and the
 * build string. The mail intent is wrapped in a chooser. When no app can take it, a short toast is
 * shown instead.
 */
package app.draft;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.billing.PurchaseManager;
import com.melvalor.draft.HomeActivity;
import com.joshclemm.android.ralvelio.R;

public abstract class FeedbackMailer {

    public static void sendFeedback(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String bugEmail = "feedback@mail.example";
        final String[] recipients = new String[]{bugEmail};
        // The body starts with a newline, so the dashed block sits below an empty first line.
        final StringBuilder message = new StringBuilder();
        message.append("\n")
                .append("--------------------------------------")
                .append("\n")
                .append("version: ")
                .append(HomeActivity.appVersionName)
                .append("\n")
                .append("p: ")
                .append(android.os.Build.MODEL)
                .append("\n")
                .append("os: ")
                .append(android.os.Build.VERSION.RELEASE)
                .append("\n");

        // Each pro product id doubles as a boolean preference key. Only ids stored as true get a
        // line of the id followed by ": y", and absent keys read as false.
        for (String productId: PurchaseManager.getProProductIds()) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(productId, false)) {
                message.append(productId + ": y").append("\n");
            }
        }

        // Reads 0 when no rankings version has been stored.
        message.append("rankings: ")
                .append(PreferenceManager.getDefaultSharedPreferences(context).getLong("lastRankingsVersion", 0))
                .append("\n")
                .append("build#: ")
                .append(android.os.Build.DISPLAY)
                .append("\n")
                .append("--------------------------------------")
                .append("\n")
                .append("\n");

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
        emailIntent.setType("message/rfc822");

        // ActivityNotFoundException means no installed app handles the chooser, so a short error
        // toast is shown instead of crashing.
        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getText(R.string.feedback_subject)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getText(R.string.feedback_error), Toast.LENGTH_SHORT).show();
        }
    }
}
