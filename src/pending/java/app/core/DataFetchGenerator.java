/*
 * Steps through a load context's load data, starting one load at a time, and writes fetched data
 * to the disk cache before handing off to a CachedFileFetcher built over that request. isActive is
 * the driver: it first consumes data held in pendingData, then defers to the active cache fetcher,
 * then starts the next eligible entry. Results reach the outer callback through onSuccess and
 * onFailure, which report the current entry's kind as the data source.
 */
package app.core;

import com.bumptech.glide.load.Key;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.Objects;

public final class DataFetchGenerator implements Cancelable, TransferCallback {

    public final LoadContext fetchContext;
    public final TransferCallback callback;

    public volatile RequestBundle currentLoadItem;
    /**
     * Index of the next load-data entry to try; it only increases, so each entry is tried at most
     * once across calls.
     */
    public volatile int fetchIndex;

    public volatile SourceKey loadedKey;
    public volatile CachedFileFetcher activeGenerator;
    public volatile Object pendingData;

    public DataFetchGenerator(LoadContext fetchContext, TransferCallback fetcherReadyCallback) {
        this.fetchContext = fetchContext;
        this.callback = fetcherReadyCallback;
    }

    @Override
    public final boolean isActive() {
        if (pendingData != null) {
            Object data = pendingData;
            pendingData = null;
            try {
                // fetchData returns false after it has passed the data straight to the callback,
                // so this call counts as handled and returns true.
                if (!fetchData(data)) {
                    return true;
                }
            } catch (IOException exception) {
                // An IOException is swallowed; the log level check has no effect, and control goes
                // on to the cache fetcher and the next entry.
                Log.isLoggable("SourceGenerator", Log.DEBUG);
            }
        }
        if (activeGenerator != null && activeGenerator.isActive()) {
            return true;
        }
        activeGenerator = null;
        currentLoadItem = null;
        boolean isStarted = false;
        // Entries that are null, or whose kind is not cacheable and that have no loader for their
        // model key, are skipped; the loop stops at the first one started.
        while (!isStarted && (fetchIndex < fetchContext.getLoadData().size())) {
            currentLoadItem = (RequestBundle) fetchContext.getLoadData().get(fetchIndex++);
            if ((currentLoadItem != null) &&
                    (fetchContext.strategy.isDataCacheable(currentLoadItem.options.getKind()) || (fetchContext.getLoader(currentLoadItem.options.getModelKey()) != null))) {
                isStarted = true;
                currentLoadItem.options.load(fetchContext.priority, new DimensionRange(this, currentLoadItem, 18, false));
            }
        }
        return isStarted;
    }

    public final boolean fetchData(Object data) throws IOException {
        int clockOrigin = Clock.origin;
        SystemClock.elapsedRealtimeNanos();

        boolean onFinishedCalled = false;
        try {
            LoadResult loadResult = fetchContext.environment.getModelLoaders().getLoadResult(data);
            Object model = loadResult.getModel();

            FileEncoder encoder = fetchContext.getEncoder(model);
            Dispatcher writer = new Dispatcher(encoder, model, fetchContext.options, 6);
            //noinspection DataFlowIssue
            SourceKey originalKey = new SourceKey(currentLoadItem.request, fetchContext.signature);
            FileCache cache = fetchContext.diskCacheProvider.get();
            cache.write(originalKey, writer);

            // Values are evaluated but not logged
            if (Log.isLoggable("SourceGenerator", Log.VERBOSE)) {
                originalKey.toString();
                data.toString();
                encoder.toString();
                SystemClock.elapsedRealtimeNanos();
            }

            // No file for the key after writing means the data goes straight to the callback with
            // its model and no cache fetcher is created.
            if (cache.fileFor(originalKey) == null) {
                if (Log.isLoggable("SourceGenerator", Log.DEBUG)) {
                    Objects.toString(loadedKey);
                    data.toString();
                }
                onFinishedCalled = true;
                callback.onSuccess(currentLoadItem.request, loadResult.getModel(), currentLoadItem.options, currentLoadItem.options.getKind(), currentLoadItem.request);
                return false;
            }
            loadedKey = originalKey;
            activeGenerator = new CachedFileFetcher(Collections.singletonList(currentLoadItem.request), fetchContext, this);
        } catch (Throwable e) {
            // options.onFinished runs on the cached path and on any throw before the direct
            // callback; once that callback has run it is not called here.
            if (!onFinishedCalled) {
                currentLoadItem.options.onFinished();
            }
            throw e;
        }
        currentLoadItem.options.onFinished();
        return true;
    }

    @Override
    public final void onSuccess(Key key,  Object data, ServiceCall dataFetcher, int dataSource, Key attemptedKey) {
        callback.onSuccess(key, data, dataFetcher, currentLoadItem.options.getKind(), key);
    }

    @Override
    public final void onFailure(Key key, Exception e, ServiceCall dataFetcher, int dataSource) {
        callback.onFailure(key, e, dataFetcher, currentLoadItem.options.getKind());
    }

    @Override
    public final void cancel() {
        // Read once into a local because the volatile field can change between the null check and
        // the call.
        RequestBundle requestBundle = currentLoadItem;
        if (requestBundle != null) {
            requestBundle.options.cancel();
        }
    }

    @Override
    public final void onFinished() {
        // Finishing is not supported on this generator and always throws.
        throw new UnsupportedOperationException();
    }
}
