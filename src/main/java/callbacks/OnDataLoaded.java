/*
 * Lets a caller react to a data update ending, with one method for each outcome.
 */
package callbacks;

/**
 * Told when a data update finished: onLoadSuccess when new data was loaded, onLoadError otherwise.
 */
public interface OnDataLoaded {
    void onLoadSuccess();

    void onLoadError();
}
