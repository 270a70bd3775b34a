package app.core;


/**
 * Receives the data of one load item of a DataFetchGenerator and hands it on.
 * First written merged into DimensionRange with unrelated classes (a "kind" picked the role);
 * split out under its own name so that each compiles with what it uses.
 */
public class DataFetchCallback implements FetchCallback {
    public Object primary; public Object secondary;
    public DataFetchCallback(DataFetchGenerator secondary, RequestBundle primary) { this.secondary = secondary; this.primary = primary; }

    /**
     * Results for a load item that is no longer current are ignored. Cacheable non-null data is
     * parked in pendingData before onFinished is called; anything else is delivered directly.
     */
    @Override
    public void onSuccess(Object result) {
        DataFetchGenerator fetch = (DataFetchGenerator) this.secondary;
        RequestBundle request = (RequestBundle) this.primary;

        if (fetch.currentLoadItem == null || fetch.currentLoadItem != request) {
            return;
        }

        CacheStrategy cacheStrategy = fetch.fetchContext.cacheStrategy;

        if (result != null && cacheStrategy.isCacheable(request.options.getCode())) {
            fetch.pendingData = result;
            fetch.callback.onFinished();
        } else {
            fetch.callback.onSuccess(
                    request.request,
                    result,
                    request.options,
                    request.options.getCode(),
                    fetch.loadedKey
            );
        }
    }

    /**
     * As in onSuccess, errors for a load item that is no longer current are dropped.
     */
    @Override
    public void onError(Exception e) {
        DataFetchGenerator fetch = (DataFetchGenerator) this.secondary;
        RequestBundle request = (RequestBundle) this.primary;

        if (fetch.currentLoadItem != null && fetch.currentLoadItem == request) {
            fetch.callback.onFailure(
                    fetch.loadedKey,
                    e,
                    request.options,
                    request.options.getCode()
            );
        }
    }
}
