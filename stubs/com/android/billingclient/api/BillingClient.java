// Stand-in for Google Play Billing's BillingClient (the store service can't be had here). It answers
// unpaid: the connection succeeds, no product is on sale, the purchases query returns only what a
// test handed in with addOwnedPurchase, and a purchase flow is never completed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private boolean ready;

    /** For tests only: a purchase the store will report as owned. */
    public static void addOwnedPurchase(Purchase purchase) {
        ownedPurchases.add(purchase);
    }

    /** For tests only: the store forgets the purchases handed in. */
    public static void clearOwnedPurchases() {
        ownedPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * The listener is dropped, so purchase updates never arrive; Play Billing calls it after
         * each purchase flow.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // This calls back at once on the caller's thread, whereas Play Billing reports setup
        // asynchronously.
        listener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(new BillingResult(0, ""), new ArrayList<>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(0, ""), new ArrayList<>(ownedPurchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(3, "Billing unavailable");
    }
}
