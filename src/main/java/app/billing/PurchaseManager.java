/*
 * Wraps the Play Billing client for one-time ("inapp") pro purchases, keeping all state in static
 * fields shared by every caller. init must run first: it builds the client and its purchase
 * listener. Then connect opens the connection and, on success, fetches product details into a
 * cache and replays past purchases. Past purchases and new ones from the purchase flow both go
 * through handlePurchases, which records history and pro flags in default shared preferences and
 * acknowledges pro purchases not yet acknowledged. launchPurchaseFlow reads the cached details to
 * start a purchase, and its outcome returns through the purchase listener.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.draft.ViewUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class PurchaseManager {
    /**
     * Set only by init; getInstance returns null until then.
     */
    private static PurchaseManager instance = null;

    private static Context appContext = null;
    /**
     * Notified only after a purchase-flow update that grants pro, never after the startup purchase
     * query.
     */
    private static OnUpdateListener listener;
    /**
     * Created in the constructor, so every static method that touches it needs init to have run
     * first.
     */
    private static BillingClient billingClient;
    /**
     * Maps a product id to its ProductDetails and is filled asynchronously by querySkuDetails;
     * launchPurchaseFlow treats a missing entry as unavailable.
     */
    private static Map skuDetailsMap;
    /**
     * Products whose details are fetched and offered for sale; these are the two ids
     * launchPurchaseFlow can pick.
     */
    private static List productIds = Arrays.asList("dppro2025", "dppro2025_2026");
    /**
     * Ids that grant pro when owned; "dppro2024_2025" is never queried or sold here but still
     * counts if found among past purchases.
     */
    private static List<String> proProductIds = Arrays.asList("dppro2025", "dppro2024_2025", "dppro2025_2026");
    /**
     * Last setup failure message from Play, appended to the unavailable toast once set; nothing
     * here clears it.
     */
    private static String errorMessage = null;


    /**
     * Receives the results of launchBillingFlow: response code 0 means OK, and anything else, or a
     * null list, is ignored. The listener is told only when at least one purchase grants pro.
     */
    PurchasesUpdatedListener purchaseListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == 0 &&
                purchases != null) {
            if (handlePurchases(purchases)) {
                ViewUtils.setFirstOpen(false);
                if (listener != null) {
                    listener.onPurchasesUpdated();
                }
            }
        }
    };


    /**
     * Private, so instances come only from init; the context is kept for shared-preference access
     * in the static purchase handlers.
     */
    private PurchaseManager(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
        skuDetailsMap = new HashMap();
        appContext = context;
    }

    static void refreshSkuDetails() { querySkuDetails(); }

    /**
     * Returns its argument so it can be used inline; the stored value persists for later toasts.
     */
    static String setErrorMessage(String msg) {
        errorMessage = msg;
        return msg;
    }

    public static PurchaseManager getInstance() {
        return instance;
    }


    public static List<String> getProProductIds() {
        return proProductIds;
    }


    /**
     * Starts up our connection to the Google Play Service.
     */
    public static void connect(OnReadyListener callback) {
        /**
         * Upon successful connection to Google Play:
         * - Check for updated product details (e.g. price).
         * - Check with Play for any previous purchases, and save them if found.
         */
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK both requests start at once; the purchase query does not wait for the
                // details cache to fill.
                if (billingResult.getResponseCode() == 0) {
                    refreshSkuDetails();
                    queryPurchases(callback);
                }
                else {
                    // On failure the callback is never invoked, so a caller waiting on onReady
                    // gets no signal.
                    setErrorMessage(billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    public static void init(Context context) {
        instance = new PurchaseManager(context);
    }


    /**
     * Asks Play for the details (e.g. price) of all products and caches them by product id.
     */
    private static void querySkuDetails() {
        List products = new ArrayList();
        for (String productId : (List<String>) productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductType("inapp")
                    .setProductId(productId)
                    .build());
        }
        QueryProductDetailsParams skuDetailParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(
                skuDetailParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                 List skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == 0) {
                            // Each result overwrites the cached entry for its id; a failed query
                            // leaves the earlier cache as it was.
                            for (ProductDetails skuDetails : (List<ProductDetails>) skuDetailsList) {
                                skuDetailsMap.put(skuDetails.getProductId(), skuDetails);
                            }
                        } else {
                            System.out.println("billingResult failed " +
                                    billingResult.getDebugMessage());
                        }
                    }
                });

    }


    /**
     * Asks Play for all previous in-app purchases and records them.
     */
    public static void queryPurchases(OnReadyListener callback) {
        // When the client is not connected nothing is queried and the callback is not called.
        if (!billingClient.isReady()) {
            // Not ready
        } else {
            QueryPurchasesParams queryInAppParams = QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build();
            billingClient.queryPurchasesAsync(
                    queryInAppParams,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List list) {
                            handlePurchases(list);
                            // Fires only after handlePurchases has committed its preference
                            // writes.
                            if (callback != null) { callback.onReady(); }
                        }
                    });
        }
    }


    /*
     *   Records a purchased pro product and acknowledges it if that has not happened yet.
     *   Returns whether the purchase grants pro.
     */
    public static boolean processPurchase(Purchase purchase) {
        boolean hasPro = false;
        // Only the first product of a purchase is checked; state 1 is PURCHASED, so pending
        // purchases neither grant pro nor get acknowledged.
        if (proProductIds.contains(purchase.getProducts().get(0)) &&
                purchase.getPurchaseState() == 1) {
            // Stores true under the product id itself, e.g. key "dppro2025"; commit writes
            // synchronously, and nothing here resets these flags to false.
            PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                    .putBoolean((String) purchase.getProducts().get(0), true)
                    .commit();
            hasPro = true;
            // Acknowledgement runs asynchronously and its result is ignored; hasPro is already
            // true whatever the outcome.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseResponseListener listener = the_result -> {
                };
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }
        return hasPro;
    }


    /**
     * purchases must be a non-null list of Purchase; an empty list writes an empty history and
     * marks the user as not pro.
     */
    public static boolean handlePurchases(List purchases) {
        boolean hasPro = false;

        // Store a comma-separated history of the purchased products.
        StringBuilder sb = new StringBuilder();
        // Example: purchases of "dppro2025" then "dppro2025_2026" build
        // "dppro2025,dppro2025_2026," and the trailing comma is cut to give
        // "dppro2025,dppro2025_2026".
        for (Purchase purchase: (List<Purchase>) purchases) {
            sb.append((String) purchase.getProducts().get(0));
            sb.append(",");
        }
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putString("pro_history",
                        sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "").commit();

         /*
         *  The user has pro if any of the purchases passes the check.
         */
        for (Purchase purchase: (List<Purchase>) purchases) {
            // processPurchase is called first so it runs for every purchase; with hasPro first,
            // the || would short-circuit and skip recording and acknowledging later purchases once
            // one grants pro.
            hasPro = processPurchase(purchase) || hasPro;
        }
        // "alreadyOpen" and the first-open flag both take the inverse of hasPro, so a pro user
        // gets false for each.
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean("alreadyOpen", !hasPro)
                .commit();
        ViewUtils.setFirstOpen(!hasPro);
        return hasPro;
    }


    public static void setListener(OnUpdateListener listener) {
        PurchaseManager.listener = listener;
    }


    /**
     *  Launches the purchase flow for the chosen product, or tells the user why it is unavailable.
     */
    public static void launchPurchaseFlow(Activity activity, boolean isYearly) {
        // Yearly maps to "dppro2025_2026", otherwise "dppro2025"; each must be in productIds to
        // ever be cached.
        String sku = isYearly ? "dppro2025_2026" : "dppro2025";
        ProductDetails skuDetails = (ProductDetails) skuDetailsMap.get(sku);
        // Details are missing until querySkuDetails succeeds after connect, so an early call lands
        // here.
        if (skuDetails == null || !billingClient.isReady()) {
            // Shows the toast twice when an error message exists, once otherwise.
            for (int i = 0; i < (errorMessage != null ? 2 : 1); i++) {
                Toast.makeText(
                        activity,
                        "Purchase flow currently unavailable.\n\n" +
                                "Please make sure:\n" +
                                "1) You're connected to internet,\n" +
                                "2) Google Play app is updated,\n" +
                                "3) You're signed into Google Play." +
                                (errorMessage != null ? "\n\n" + "(Error msg: " + errorMessage + ")" : ""),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // One product per flow; the purchase result arrives through purchaseListener, not
            // here.
            List products = new ArrayList();
            products.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .build());

            BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(products)
                    .build();
            PurchaseManager.billingClient.launchBillingFlow(activity, billingParams);
        }
    }

}
