package app.core;

/**
 * A single-method callback that receives an ItemFetchResult.
 */
public interface ResultCallback {
    void onResult(ItemFetchResult itemFetchResult);
}
