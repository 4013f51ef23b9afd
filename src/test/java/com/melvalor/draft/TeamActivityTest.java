/*
 * Checks which tabs the team screen offers. A free user who opens KC asking for the depth tab
 * still gets only Info and News. A Pro user gets four tabs, lands on Depth and sees the depth
 * chart in slot order. becomePro feeds an owned purchase to the stub BillingClient and connects
 * PurchaseManager so the app records Pro. The after hook clears the purchase and sets first-open
 * back to true, so the next test starts free.
 */
package com.melvalor.draft;

import static com.melvalor.draft.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.joshclemm.android.ralvelio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.PurchaseManager;
import app.draft.ViewUtils;
import app.draft2.DepthChartFragment;
import ralvelio.model.Player;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {
    /** Makes the user Pro the way a purchase does: the store reports it and PurchaseManager records it. */
    public static void becomePro() throws Exception {
        BillingClient.addOwnedPurchase(new Purchase("{\"productId\":\"dppro2025\",\"purchaseState\":1,\"purchaseToken\":\"t\"}", ""));
        // Callers check Pro state right after this returns, which relies on the stub store
        // answering synchronously while connect runs.
        PurchaseManager.connect(null);
    }

    @After
    public void backToFree() {
        BillingClient.clearOwnedPurchases();
        // Pro shows up as first-open being false (UpgradeTest asserts it), so setting it back to
        // true returns the app to free.
        ViewUtils.setFirstOpen(true);
    }

    private static TeamActivity open(String team, String tab) {
        return Robolectric.buildActivity(TeamActivity.class, new Intent().putExtra("team", team).putExtra("initialTab", tab)).setup().get();
    }

    @Test
    public void freeUsersGetNoDepthOrInjuryTabs() {
        // The depth tab is requested although a free user lacks it, so the pager must ignore the
        // request and keep just two pages.
        TeamActivity team = open("KC", "depth");
        ViewPager pager = team.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Info", pager.getAdapter().getPageTitle(0));
        assertEquals("News", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void proUsersOpenOnTheDepthChartInSlotOrder() throws Exception {
        becomePro();
        TeamActivity team = open("KC", "depth");
        ViewPager pager = team.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Depth", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        DepthChartFragment depth = (DepthChartFragment) team.getSupportFragmentManager().findFragmentByTag("Depth");
        // The depth chart loads asynchronously; await waits for its three players before the slot
        // order is read, Mahomes first as QB1 and Butker third.
        await(() -> depth.getListAdapter() != null && depth.getListAdapter().getCount() == 3);
        assertEquals("Patrick Mahomes", ((Player) depth.getListAdapter().getItem(0)).name);
        assertEquals("QB1", ((Player) depth.getListAdapter().getItem(0)).position);
        assertEquals("Harrison Butker", ((Player) depth.getListAdapter().getItem(2)).name);
    }
}
