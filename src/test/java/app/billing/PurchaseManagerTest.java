/*
 * Robolectric test of the purchase flow. It starts the manager, connects with a callback and
 * checks the free-user preferences, then gives the billing client an owned purchase and checks
 * that the pro flags flip. The after-hook empties the billing client's owned purchases and resets
 * the first-open flag, because both are static and would otherwise carry into the next test.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.draft.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    @After
    public void forgetPurchase() {
        BillingClient.clearOwnedPurchases();
        ViewUtils.setFirstOpen(true);
    }

    @Test
    public void unpaidStoreKeepsUserFreeAndAHandedInPurchaseMakesThemPro() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PurchaseManager.init(context);
        boolean[] ready = {false};
        // The callback has already run when connect returns here, so a one-element array is enough
        // to see that it fired.
        PurchaseManager.connect(() -> ready[0] = true);
        assertTrue(ready[0]);
        assertTrue(ViewUtils.isFirstOpen(context));
        assertTrue(prefs.getBoolean("alreadyOpen", false));
        // A free user's pro history is stored as an empty string rather than left unset.
        assertEquals("", prefs.getString("pro_history", null));

        BillingClient.addOwnedPurchase(new Purchase(
                "{\"productId\":\"dppro2025\",\"purchaseState\":1,\"purchaseToken\":\"t1\"}", ""));
        // Passing null as the listener still records the purchase; the checks below read the
        // preference named by the purchase's productId.
        PurchaseManager.queryPurchases(null);
        assertFalse(ViewUtils.isFirstOpen(context));
        assertFalse(prefs.getBoolean("alreadyOpen", true));
        assertTrue(prefs.getBoolean("dppro2025", false));
        assertEquals("dppro2025", prefs.getString("pro_history", null));
    }
}
