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

import o2.e_2;
import o2.f_2;

public class PurchaseManager {
    private static PurchaseManager instance = null;

    private static Context appContext = null;
    private static OnUpdateListener listener;
    private static BillingClient billingClient;
    private static Map skuDetailsMap;
    private static List productIds = Arrays.asList("dppro2025", "dppro2025_2026");
    private static List proProductIds = Arrays.asList("dppro2025", "dppro2024_2025", "dppro2025_2026");
    private static String errorMessage = null;


    f_2 purchaseListener = (billingResult, purchases) -> {
        if (billingResult.b() == 0 &&
                purchases != null) {
            if (handlePurchases(purchases)) {
                ViewUtils.setFirstOpen(false);
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        }
    };


    private PurchaseManager(Context context) {
        billingClient = BillingClient.d(context)
                .d(purchaseListener)
                .b()
                .a();
        skuDetailsMap = new HashMap();
        appContext = context;
    }

    static void refreshSkuDetails() { querySkuDetails(); }

    static String setErrorMessage(String msg) {
        errorMessage = msg;
        return msg;
    }

    public static PurchaseManager getInstance() {
        return instance;
    }


    public static List getProProductIds() {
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
        billingClient.g(new o2.c_2() {
            @Override
            public void a(BillingResult billingResult) {
                if (billingResult.b() == 0) {
                    refreshSkuDetails();
                    queryPurchases(callback);
                }
                else {
                    setErrorMessage(billingResult.a());
                }
            }

            @Override
            public void b() {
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
            products.add(QueryProductDetailsParams.Product.a()
                    .c("inapp")
                    .b(productId)
                    .a());
        }
        QueryProductDetailsParams skuDetailParams = QueryProductDetailsParams.a()
                .b(products)
                .a();

        billingClient.e(
                skuDetailParams,
                new o2.d_2() {
                    @Override
                    public void a(BillingResult billingResult,
                                 List skuDetailsList) {
                        // Process the result.
                        if (billingResult.b() == 0) {
                            for (ProductDetails skuDetails : (List<ProductDetails>) skuDetailsList) {
                                skuDetailsMap.put(skuDetails.b(), skuDetails);
                            }
                        } else {
                            System.out.println("billingResult failed " +
                                    billingResult.a());
                        }
                    }
                });

    }


    /**
     * Asks Play for all previous in-app purchases and records them.
     */
    public static void queryPurchases(OnReadyListener callback) {
        if (!billingClient.b()) {
            // Not ready
        } else {
            o2.g_2 queryInAppParams = o2.g_2.a()
                        .b("inapp")
                        .a();
            billingClient.f(
                    queryInAppParams,
                    new e_2() {
                        @Override
                        public void a(BillingResult result, List list) {
                            handlePurchases(list);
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
        if (proProductIds.contains(purchase.b().get(0)) &&
                purchase.c() == 1) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                    .putBoolean((String) purchase.b().get(0), true)
                    .commit();
            hasPro = true;
            if (!purchase.f()) {
                o2.b_2 listener = the_result -> {
                };
                o2.a_2 acknowledgePurchaseParams = o2.a_2
                        .b()
                        .b(purchase.d())
                        .a();
                billingClient.a(acknowledgePurchaseParams, listener);
            }
        }
        return hasPro;
    }


    public static boolean handlePurchases(List purchases) {
        boolean hasPro = false;

        // Store a comma-separated history of the purchased products.
        StringBuilder sb = new StringBuilder();
        for (Purchase purchase: (List<Purchase>) purchases) {
            sb.append((String) purchase.b().get(0));
            sb.append(",");
        }
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putString("pro_history",
                        sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "").commit();

         /*
         *  The user has pro if any of the purchases passes the check.
         */
        for (Purchase purchase: (List<Purchase>) purchases) {
            hasPro = processPurchase(purchase) || hasPro;
        }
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
        String sku = isYearly ? "dppro2025_2026" : "dppro2025";
        ProductDetails skuDetails = (ProductDetails) skuDetailsMap.get(sku);
        if (skuDetails == null || !billingClient.b()) {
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
            List products = new ArrayList();
            products.add(BillingFlowParams.ProductDetailsParams.a()
                    .b(skuDetails)
                    .a());

            BillingFlowParams billingParams = BillingFlowParams.a()
                    .b(products)
                    .a();
            PurchaseManager.billingClient.c(activity, billingParams);
        }
    }

}
