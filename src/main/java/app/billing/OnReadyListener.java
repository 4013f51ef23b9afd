/*
 * A single-method callback that takes no arguments and returns nothing.
 */
package app.billing;

public interface OnReadyListener {
    void onReady();
}
