/*
 * Follows the Upgrade to Pro entry on the home screen for both kinds of user. A free user gets a
 * dialog offering this season or two seasons. Picking one ends in a toast because the stub store's
 * purchase flow always fails, and the user stays free with ads still shown. A Pro user, made so
 * through TeamActivityTest.becomePro, is sent to the changelog screen with the Pro features page
 * and sees no ads. The after hook resets the store and the first-open flag so each test starts
 * free.
 */
package com.melvalor.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.joshclemm.android.ralvelio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.draft.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @After
    public void backToFree() {
        BillingClient.clearOwnedPurchases();
        ViewUtils.setFirstOpen(true);
    }

    @Test
    public void aFreeUserSeesBothProductsButTheUnpaidStoreSellsNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The method is called directly with no clicked view.
        home.onUpgradeToPro(null);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Upgrade to Pro!", ((TextView) upgrade.findViewById(R.id.title)).getText().toString());
        assertEquals("This season", upgrade.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Two seasons", upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stub's launchBillingFlow answers with a failure; idling lets the app's handling post
        // its toast before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase flow currently unavailable."));
        // First-open still being true shows that the failed attempt granted no Pro.
        assertTrue(ViewUtils.isFirstOpen(home));
        GenericPlayerActivity list = Robolectric.buildActivity(GenericPlayerActivity.class).setup().get();
        // A newly opened list screen still shows its ad view, which confirms the user is free.
        assertEquals(View.VISIBLE, list.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aProUserGetsTheProFeaturesPageAndNoAds() throws Exception {
        TeamActivityTest.becomePro();
        // becomePro has already cleared first-open before any screen opens.
        assertFalse(ViewUtils.isFirstOpen(org.robolectric.RuntimeEnvironment.getApplication()));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onUpgradeToPro(null);
        Intent features = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangelogActivity.class.getName(), features.getComponent().getClassName());
        // ChangelogActivity is told which page to show through the fileName extra.
        assertEquals("pro-features-en.html", features.getStringExtra("fileName"));
        GenericPlayerActivity list = Robolectric.buildActivity(GenericPlayerActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
    }
}
