/*
 * Manages mock drafts as a variant of ManageDraftsActivity. It reports isMockDraft as true, starts
 * new drafts in MockDraftSetupActivity and resumes them in MockDraftActivity. When
 * ViewUtils.isFirstOpen is true it shows a banner with an upgrade button, and onResume fills in
 * how many mock drafts remain, read from preferences. A purchase listener re-runs the banner
 * setup.
 */
package com.melvalor.draft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.billing.OnUpdateListener;
import app.billing.PurchaseManager;
import app.draft.Analytics;
import app.draft.Dialogs;
import app.draft.PickSpeeds;
import app.draft.ViewUtils;

import com.joshclemm.android.ralvelio.R;

public class ManageMockDraftsActivity extends ManageDraftsActivity {
    private TextView remainingDraftsText;
    private View mockDraftBanner;

    @Override
    protected boolean isMockDraft() {
        return true;
    }

    @Override
    public void startNewDraft() {
        // The upgrade prompt replaces setup only when isFirstOpen is true and
        // PickSpeeds.shouldShowPrompt agrees. Otherwise setup opens directly.
        if (ViewUtils.isFirstOpen(this) && PickSpeeds.shouldShowPrompt(this)) {
            Dialogs.showUpgradePrompt(this);
        } else {
            Intent intent = new Intent(this, MockDraftSetupActivity.class);
            this.startActivity(intent);
        }
    }

    @Override
    public void resumeDraft(long draftId) {
        // Passes the id under "draftID", the same key HomeActivity uses when resuming a mock
        // draft.
        Intent intent = new Intent(this, MockDraftActivity.class);
        intent.putExtra("draftID", draftId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which must already have set a layout containing the
        // banner.
        mockDraftBanner = findViewById(R.id.mockDraftBanner);

        int color = getResources().getColor(R.color.blue);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));

        // Blue action bar and status bar, with 0.75f passed to ViewUtils along with the color.
        ViewUtils.setStatusBarColor(this, color, 0.75f);

        setupBanner();

        PurchaseManager.getInstance();
        PurchaseManager.setListener(new OnUpdateListener() {
            @Override
            public void onPurchasesUpdated() {
                if(isFinishing())
                    return;

                Dialogs.showPurchaseComplete(ManageMockDraftsActivity.this);
                // Re-running setupBanner hides the banner once the pro state applies.
                setupBanner();
            }
        });
    }

    /**
     * Only the free branch assigns remainingDraftsText, so onResume fills in the count only when
     * the banner is shown.
     */
    private void setupBanner() {
        if (!ViewUtils.isFirstOpen(this)) { // Paid
            mockDraftBanner.setVisibility(View.GONE);
        } else { // Free
            mockDraftBanner.setVisibility(View.VISIBLE);
            remainingDraftsText = (TextView) mockDraftBanner.findViewById(R.id.bannerText);
            final Button upgradeButton = (Button) mockDraftBanner.findViewById(R.id.bannerButton);
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.showUpgradePrompt(ManageMockDraftsActivity.this);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Handles the tips item here and hands every other item to ManageDraftsActivity.
        if (item.getItemId() == R.id.menuTips) {
            Analytics.logEvent("Manage Drafts", "Menu", "Mock Tips");
            Dialogs.showTipsDialog(this,
                    "Mock drafts allow you to practice your draft.  You make the picks for your team, while the other teams are auto picked.",
                    "Each mock draft randomly creates auto-drafting opponents with ten different drafting styles, so no mock draft is the same.",
                    "When creating a new mock draft, you need to select your league settings, the team you want to draft for, and the speed between each auto-pick.",
                    "The bars show draft progress: players actually drafted by the number of total players required to be drafted.");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (remainingDraftsText != null) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            int current = preferences.getInt(MockDraftActivity.PREF_COMPLETED_MOCK_DRAFTS, 0);
            // Example: 1 completed draft shows "2 of 3", and 5 completed clamps to 0.
            remainingDraftsText.setText(Math.max(3 - current, 0) + " of 3 mock drafts remaining.  Upgrade to pro for unlimited.");
        }
    }
}
