/*
 * Finds a disk-cached file for a list of source keys and starts a load from it. isActive walks the
 * keys in order and looks up each one in the helper's disk cache. For a cached file it tries that
 * file's model loaders until one builds load data the helper can load, then starts that load with
 * this object as the callback. onSuccess and onError then report the outcome for the current key,
 * and cancel stops the running load.
 */
package app.core;

import com.bumptech.glide.load.Key;
import java.io.File;
import java.util.List;

public final class CachedFileFetcher implements Cancelable, Callback3 {
    public final FetchContext helper;
    public final TransferCallback callback;
    /**
     * Starts at -1 so the first advance in isActive moves to index 0.
     */
    public int sourceIndex = -1;
    public final List sourceKeys;
    public Key currentKey;
    public File currentFile;
    public List currentLoaders;
    public int loaderIndex;
    public volatile RequestBundle currentLoadData;

    public CachedFileFetcher(List sourceKeys, FetchContext helper,
                             TransferCallback callback) {
        this.sourceKeys = sourceKeys;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final boolean isActive() {
        while (true) {
            List loaders = this.currentLoaders;
            boolean started = false;
            if (loaders != null && this.loaderIndex < loaders.size()) {
                this.currentLoadData = null;
                while (!started && this.loaderIndex < this.currentLoaders.size()) {
                    ModelLoader modelLoader = (ModelLoader) this.currentLoaders.get(this.loaderIndex++);
                    File cachedFile = this.currentFile;
                    FetchContext fetchContext = this.helper;
                    this.currentLoadData = modelLoader.buildLoadData(cachedFile, fetchContext.width, fetchContext.height, fetchContext.options);
                    // A loader is used only if it builds load data and the helper has a load path
                    // for that data class; otherwise the next loader is tried.
                    if (this.currentLoadData != null && this.helper.getLoadPath(this.currentLoadData.options.getDataClass()) != null) {
                        this.currentLoadData.options.load(this.helper.priority, this);
                        started = true;
                    }
                }
                // If no loader started, loaderIndex now equals the list size, so the next call
                // skips this file and moves to the next key.
                return started;
            } else {
                this.sourceIndex++;
                // Every key has been tried, so nothing can be loaded from the disk cache.
                if (this.sourceIndex >= this.sourceKeys.size()) {
                    return false;
                }
                Key keyCacheKey = (Key) this.sourceKeys.get(this.sourceIndex);
                FetchContext fetchContext = this.helper;
                CacheLookup cacheLookup = new CacheLookup(keyCacheKey, fetchContext.cacheOwner);
                // On a cache miss the previous, already exhausted loader list is kept, so the loop
                // goes straight on to the next key.
                File cacheFileForKey = fetchContext.diskCacheProvider.getDiskCache().get(cacheLookup);
                this.currentFile = cacheFileForKey;
                if (cacheFileForKey != null) {
                    this.currentKey = keyCacheKey;
                    this.currentLoaders = this.helper.registry.getLoaders().getModelLoaders(cacheFileForKey);
                    this.loaderIndex = 0;
                }
            }
        }
    }

    @Override
    public final void onError(Exception exc) {
        // Reports with data source code 3 and relies on currentLoadData being the load that
        // isActive started.
        this.callback.onFailure(this.currentKey, exc, this.currentLoadData.options, 3);
    }

    @Override
    public final void onSuccess(Object obj) {
        this.callback.onSuccess(this.currentKey, obj, this.currentLoadData.options, 3, this.currentKey);
    }

    @Override
    public final void cancel() {
        // Reads the volatile field once, so the null check and the cancel call act on the same
        // object.
        RequestBundle loadData = this.currentLoadData;
        if (loadData != null) {
            loadData.options.cancel();
        }
    }
}
