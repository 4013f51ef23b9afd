/*
 * A single-method callback, with no arguments or result, called as onPurchasesUpdated.
 */
package app.billing;

public interface OnUpdateListener {
    void onPurchasesUpdated();
}
