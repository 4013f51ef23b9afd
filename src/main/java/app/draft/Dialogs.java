/*
 * Builds and shows the app's alert dialogs, all with one alert theme. They cover info, tips,
 * what's-new and changelog texts, a number picker that edits a text view, and purchase prompts.
 * The text dialogs go through showChangelogDialog into buildWhatsNewDialog, which fills up to six
 * fixed layout rows from HTML strings. buildNumberPicker backs three thin wrappers and, on OK,
 * writes the picked value to the text view, optionally to a token list entry, and then fires an
 * optional callback. The two upgrade dialogs differ only in their purchase buttons: one starts
 * billing directly, the other ends the activity with a result for its caller.
 */
package app.draft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.joshclemm.android.ralvelio.R;
import com.quietlycoding.android.picker.NumberPicker;

import app.billing.PurchaseManager;
import app.draft.ui.SectionCallback;
import ralvelio.model.Token;

import java.util.List;

public abstract class Dialogs {
    /**
     * Returns the builder unshown so callers can add buttons. Every row starts hidden, and each of
     * the first six strings reveals its own row. With three strings, rows 1–3 show and rows 4–6
     * stay gone. Strings past the sixth are skipped because no case matches them.
     */
    private static AlertDialog.Builder buildWhatsNewDialog(String title, int icon, final Activity activity, boolean disclaimer, String... text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.Theme_RalveLio_AlertDialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.whats_new, null);

        ((TextView) dialogView.findViewById(R.id.title)).setText(title);
        ((ImageView) dialogView.findViewById(R.id.icon)).setImageResource(icon);
        alert.setView(dialogView);

        dialogView.findViewById(R.id.row1).setVisibility(View.GONE);
        dialogView.findViewById(R.id.row2).setVisibility(View.GONE);
        dialogView.findViewById(R.id.row3).setVisibility(View.GONE);
        dialogView.findViewById(R.id.row4).setVisibility(View.GONE);
        dialogView.findViewById(R.id.row5).setVisibility(View.GONE);
        dialogView.findViewById(R.id.row6).setVisibility(View.GONE);
        // The label is only ever hidden here; when disclaimer is true it keeps whatever state the
        // layout gives it.
        if (!disclaimer) {
            dialogView.findViewById(R.id.disclaimerLabel).setVisibility(View.GONE);
        }

        // The loop counts from 1 to match the row numbers, so text[i - 1] is the string for row i.
        for (int i = 1; i <= text.length; i++) {
            switch (i) {
                case 1:
                    ((TextView) dialogView.findViewById(R.id.text1)).setText(Html.fromHtml(text[i - 1]));
                    dialogView.findViewById(R.id.row1).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((TextView) dialogView.findViewById(R.id.text2)).setText(Html.fromHtml(text[i - 1]));
                    dialogView.findViewById(R.id.row2).setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((TextView) dialogView.findViewById(R.id.text3)).setText(Html.fromHtml(text[i - 1]));
                    dialogView.findViewById(R.id.row3).setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ((TextView) dialogView.findViewById(R.id.text4)).setText(Html.fromHtml(text[i - 1]));
                    dialogView.findViewById(R.id.row4).setVisibility(View.VISIBLE);
                    break;
                case 5:
                    ((TextView) dialogView.findViewById(R.id.text5)).setText(Html.fromHtml(text[i - 1]));
                    dialogView.findViewById(R.id.row5).setVisibility(View.VISIBLE);
                    break;
                case 6:
                    // Row 6 is the only row that can carry an in-text link, and that link opens
                    // the glossary.
                    TextView row6 = (TextView) dialogView.findViewById(R.id.text6);
                    row6.setText(Html.fromHtml(text[i - 1]));
                    // When this phrase is present, the HTML-rendered text is replaced with the raw
                    // string so that a clickable span can be laid over it.
                    if (text[i - 1].contains("data, sorting, or filtering options")) {
                        SpannableString s = new SpannableString(text[i - 1]);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Analytics.logEvent("Draft Menu", "Option", "Tips -> Glossary");
                                Navigator.openGlossary(activity);
                            }
                        };
                        // setSpan needs a valid range, so text matching the phrase must also
                        // contain "Learn more". The span covers exactly its 10 characters.
                        int linkIndex = text[i - 1].indexOf("Learn more");
                        s.setSpan(clickableSpan, linkIndex, linkIndex + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        row6.setText(s);
                        // Without LinkMovementMethod the text view would not pass taps on to the
                        // span.
                        row6.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    dialogView.findViewById(R.id.row6).setVisibility(View.VISIBLE);
                    break;
            }
        }
        return alert;
    }

    public static void showInfoDialog(Activity act, String title, String... text) {
        // Uses the fixed launcher icon and no disclaimer; only the title comes from the caller.
        showChangelogDialog(title, R.drawable.ic_launcher_punk, act, false, text);
    }

    public static void showTipsDialog(Activity act, String... text) {
        showChangelogDialog("Tips & Help", R.drawable.ic_launcher_punk, act, false, text);
    }

    /**
     * Plain numeric mode: the text view must hold an integer string.
     */
    public static void showNumberPicker(final Context context, final android.widget.TextView textView, final List<Token> tokenList, final int position, final Boolean isEnabled) {
        buildNumberPicker(context, textView, tokenList, position, isEnabled, null, null);
    }

    /**
     * Numeric mode plus a callback that runs after OK has updated the text.
     */
    public static void showNumberPickerWithCallback(final Context context, final android.widget.TextView textView, final List<Token> tokenList, final int position, final Boolean isEnabled, final SectionCallback callback) {
        buildNumberPicker(context, textView, tokenList, position, isEnabled, null, callback);
    }

    /**
     * The picker shows the option labels and writes the chosen label back instead of a number.
     */
    public static void showNumberPickerWithOptions(final Context context, final android.widget.TextView textView, final List<Token> tokenList, final int position, final Boolean isEnabled, final String[] options) {
        buildNumberPicker(context, textView, tokenList, position, isEnabled, options, null);
    }

    /**
     * tokenList, options, callback and isEnabled may each be null. When tokenList is given,
     * position must be a valid index into it at the moment OK is pressed.
     */
    public static void buildNumberPicker(final Context context, final android.widget.TextView textView, final List<Token> tokenList, final int position, final Boolean isEnabled, final String[] options, final SectionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_RalveLio_AlertDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.number_picker_pref, null);

        final NumberPicker picker = layout.findViewById(R.id.pref_num_picker);
        if (options != null) {
            // Indexes 0..n-1 map to the option labels; for example {"Low","Mid","High"} gives the
            // range 0..2.
            picker.setRange(0, options.length - 1, options);
            String currentValue = textView.getText().toString();
            // Preselects the label equal to the current text; if none matches, setCurrent is not
            // called.
            for (int i = 0; i < options.length; i++) {
                if (currentValue.equals(options[i])) {
                    picker.setCurrent(i);
                    break;
                }
            }
        } else {
            // Throws NumberFormatException if the text is not an integer.
            picker.setCurrent(Integer.parseInt(textView.getText().toString()));
        }
        // Null leaves the picker's enabled state untouched.
        if (isEnabled != null) {
            if (isEnabled) {
                picker.setEnabled(true);
            } else {
                picker.setEnabled(false);
            }
        }
        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {
            String value;
            if (options != null) {
                // Turns the index back into its label; with the example above, index 2 gives
                // "High".
                value = options[picker.getCurrent()];
            } else {
                // Numeric mode stores the number as text, so 7 becomes "7".
                value = "" + picker.getCurrent();
            }
            textView.setText(value);
            if (tokenList != null) {
                // Changes the shared token in place, so the owner of the list sees the new value.
                tokenList.get(position).tokenValue = value;
            }
            if (callback != null) {
                // Runs after both updates, so the callback sees the new text and the new token
                // value.
                callback.onEvent();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    public static void showChangelogDialog(String title, int icon, final Activity activity, boolean disclaimer, String... text) {
        // The single OK button has no listener, so it only closes the dialog.
        AlertDialog.Builder dialog = buildWhatsNewDialog(title, icon, activity, disclaimer, text);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }

    /**
     * The purchase buttons start billing directly: the single button passes false and the
     * multipack button passes true.
     */
    public static void showUpgradeDialog(String title, int icon, final Activity activity) {
        AlertDialog.Builder alert2 = new AlertDialog.Builder(activity, R.style.Theme_RalveLio_AlertDialog);
        LayoutInflater inflater2 = activity.getLayoutInflater();
        View dialogView2 = inflater2.inflate(R.layout.upgrade_dialog, null);

        ((TextView) dialogView2.findViewById(R.id.title)).setText(title);
        ((ImageView) dialogView2.findViewById(R.id.icon)).setImageResource(icon);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Navigator.openProFeatures(activity);
            }
        };
        TextView tv = (TextView) dialogView2.findViewById(R.id.tagline);
        // Makes the tagline's link open the pro features screen.
        ViewUtils.linkText(activity, "Learn more about all pro features", tv, clickableSpan);

        alert2.setView(dialogView2);

        alert2.setPositiveButton(R.string.purchase_single, (dialog, id) -> {
            PurchaseManager.launchPurchaseFlow(activity, false);
            dialog.dismiss();
        });
        alert2.setNegativeButton(R.string.purchase_multipack, (dialog, id) -> {
            PurchaseManager.launchPurchaseFlow(activity, true);
            dialog.dismiss();
        });
        // Skip has no listener, so it only closes the dialog.
        alert2.setNeutralButton("Skip", null);

        alert2.show();
    }

    /**
     * Uses the same layout as showUpgradeDialog, but the buttons end this activity with RESULT_OK
     * instead of buying. The caller tells the two choices apart by the "multipack" extra.
     */
    public static void showProUpgradeDialog(final Activity act) {
        AlertDialog.Builder alert2 = new AlertDialog.Builder(act, R.style.Theme_RalveLio_AlertDialog);
        LayoutInflater inflater2 = act.getLayoutInflater();
        View dialogView2 = inflater2.inflate(R.layout.upgrade_dialog, null);

        ((TextView) dialogView2.findViewById(R.id.title)).setText("Upgrade to Pro!");
        ((ImageView) dialogView2.findViewById(R.id.icon)).setImageResource(R.drawable.ic_launcher_punk);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Navigator.openProFeatures(act);
            }
        };
        TextView tv = (TextView) dialogView2.findViewById(R.id.tagline);
        ViewUtils.linkText(act, "Learn more about all pro features", tv, clickableSpan);

        alert2.setView(dialogView2);

        alert2.setPositiveButton(R.string.purchase_single, (dialog, id) -> {
            dialog.dismiss();
            act.setResult(Activity.RESULT_OK);
            act.finish();
        });
        alert2.setNegativeButton(R.string.purchase_multipack, (dialog, id) -> {
            dialog.dismiss();
            Intent data = new Intent();
            // A single purchase returns no data intent, so a missing extra means single.
            data.putExtra("multipack", true);
            act.setResult(Activity.RESULT_OK, data);
            act.finish();
        });
        alert2.setNeutralButton("Skip", null);

        alert2.show();
    }

    /**
     * Layout-only confirmation whose one button has no listener and just closes it.
     */
    public static void showPurchaseComplete(final Activity act) {
        AlertDialog.Builder alert2 = new AlertDialog.Builder(act, R.style.Theme_RalveLio_AlertDialog);
        LayoutInflater inflater2 = act.getLayoutInflater();
        View dialogView2 = inflater2.inflate(R.layout.purchase_complete, null);

        alert2.setView(dialogView2);

        alert2.setPositiveButton("Dominate your draft", null);

        alert2.show();
    }

    public static void showUpgradePrompt(Activity act) {
        // Fixed title and launcher icon around showUpgradeDialog, so the buttons start billing
        // directly.
        showUpgradeDialog("Upgrade to Pro!", R.drawable.ic_launcher_punk, act);
    }

    /**
     * Titled "What's New?", and follows the same six-row rules as buildWhatsNewDialog.
     */
    public static void showWhatsNewDialog(Activity act, String... text) {
        showChangelogDialog("What's New?", R.drawable.ic_launcher_punk, act, false, text);
    }
}
