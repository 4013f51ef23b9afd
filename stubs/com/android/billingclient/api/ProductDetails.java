// Stand-in for Google Play Billing (store service can't be had here); see BillingClient.
// No product is on sale here, so none is ever made.
package com.android.billingclient.api;

public abstract class ProductDetails {
    public abstract String getProductId();
}
