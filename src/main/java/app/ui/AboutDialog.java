/*
 * Builds an about popup in the constructor and shows it on demand. The constructor inflates the
 * about layout, fills its text views from string resources and fixed HTML, and wires two buttons
 * that fire ACTION_VIEW intents for market: URIs. It then hands the layout to an AlertDialog
 * builder, so show() only has to display a dialog from that prepared builder.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvalor.draft.HomeActivity;
import com.joshclemm.android.ralvelio.R;

import java.util.Date;

/**
 * About popup dialog
 */
public class AboutDialog {

    /**
     * Assigned only in the constructor, so after construction show() finds it non-null.
     */
    private androidx.appcompat.app.AlertDialog.Builder dialog;

    public AboutDialog(final Context context) {
        dialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.Theme_RalveLio_AlertDialog);

        // String.format is called with no arguments, but it still runs the resource through the
        // formatter, so a literal percent sign in about_text must be written as %%.
        Spanned aboutText = Html.fromHtml(String.format(context.getString(R.string.about_text)));

        // Inflated without a parent because the dialog attaches the layout itself through setView
        // below.
        View layout = LayoutInflater.from(context).inflate(R.layout.about, null);
        TextView textContent = (TextView) layout
                .findViewById(R.id.about_content);
        TextView contentCopyright = (TextView) layout
                .findViewById(R.id.about_copyright);
        textContent.setText(aboutText);

        TextView otherText = (TextView) layout
                .findViewById(R.id.border_wait_content);
        otherText
                .setText(Html.fromHtml("<b>Border Wait</b> shows the wait times at the U.S. borders."));

        TextView punkText = (TextView) layout
                .findViewById(R.id.draft_punk_content);
        punkText.setText(Html.fromHtml("<b>Earthquake Alert!</b> shows the latest worldwide quakes."));

        Button borderButton = (Button) layout.findViewById(R.id.border_wait_button);
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.exampledev.android.borderwait"));
                // Both click listeners capture the constructor's context, which is why that
                // parameter is declared final.
                context.startActivity(intent);
            }
        });

        Button punkButton = (Button) layout.findViewById(R.id.draft_punk_button);
        punkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.exampledev.android.quake"));
                context.startActivity(intent);
            }
        });

        String copyrightText = context.getString(R.string.copyright_text);
        // Date.getYear counts from 1900, so adding 1900 gives the full calendar year.
        Integer copyrightYear = (new Date()).getYear() + 1900;
        contentCopyright.setText(Html.fromHtml(String.format(copyrightText, HomeActivity.appVersionName, copyrightYear)));

        dialog.setView(layout);

    }

    /**
     * Does nothing when dialog is null; otherwise AlertDialog.Builder.show() creates and shows a
     * fresh dialog from the same builder on every call.
     */
    public void show() {
        if (dialog != null)
            dialog.show();
    }
}
