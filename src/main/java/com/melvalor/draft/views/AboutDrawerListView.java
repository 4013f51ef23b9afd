/*
 * Fills a list with fixed menu entries plus a last entry showing when data was updated, and
 * dispatches taps by position. The constructor adds an empty placeholder after the fixed entries.
 * That way refreshDataVersionsItem always finds an item at index ITEMS.length to replace.
 */
package com.melvalor.draft.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.draft.FeedbackMailer;
import app.draft.Navigator;
import app.draft.UpdateChecker;
import app.ui.AboutDialog;

/**
 * The home screen's drawer: release notes, what's new, FAQ, about, send feedback, and the
 * versions of the stored data.
 */
public class AboutDrawerListView extends ListView {
    private static final String[] ITEMS = {"Release Notes", "What's New", "FAQ", "About", "Send Feedback"};
    private final ArrayAdapter<String> adapter;

    public AboutDrawerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        adapter.addAll(ITEMS);
        adapter.add("");
        setAdapter(adapter);
        // Positions 0 to 4 follow ITEMS. The data entry at position 5 has no action.
        setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                Navigator.openReleaseNotes(context);
            } else if (position == 1) {
                Navigator.openWhatsNew(context);
            } else if (position == 2) {
                Navigator.openFaq(context);
            } else if (position == 3) {
                new AboutDialog(context).show();
            } else if (position == 4) {
                FeedbackMailer.sendFeedback(context);
            }
        });
        refreshDataVersionsItem();
    }

    /** Shows when each kind of data was last updated. */
    public void refreshDataVersionsItem() {
        // Removes the entry at index 5 and appends the new one. Each line comes from
        // UpdateChecker.dataSummaryLines, joined with newlines.
        adapter.remove(adapter.getItem(ITEMS.length));
        adapter.add("Data updated\n" + TextUtils.join("\n", UpdateChecker.dataSummaryLines(getContext())));
    }
}
