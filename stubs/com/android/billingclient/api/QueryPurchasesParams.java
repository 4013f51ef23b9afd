// Stand-in for Google Play Billing (store service can't be had here); see BillingClient.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignores the type; Play Billing's params keep it.
         */
        public Builder setProductType(String type) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
