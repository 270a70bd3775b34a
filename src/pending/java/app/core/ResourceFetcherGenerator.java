/*
 * Looks for a cached file that matches the current load and starts fetching from it. isActive
 * walks each pairing of source key and resource class in turn, builds a ResourceKey for the
 * pairing and asks the disk cache for a file. On the first hit it takes that file's loaders and
 * tries them until one yields load data with a usable load path, then starts that fetch with this
 * object as callback. The indexes are fields, so a later call resumes with the next loader or
 * pairing. The fetch results go to the callback, and cancel stops the fetch in progress.
 */
package app.core;

import com.bumptech.glide.load.Key;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Loads data from cached resource files, trying each source key and resource class in turn. */
public final class ResourceFetcherGenerator implements Cancelable, Callback3 {
  public final LoadHelper helper;
  public final TransferCallback callback;

  public ResourceKey loadDataKey;

  public int sourceIndex;
  public Key currentKey;
  public File cacheFile;
  public volatile RequestBundle loadData;
  public List cacheFiles;
  public int fileIndex;
  /**
   * Starting at -1 lets the first increment pick resource class 0.
   */
  public int pathIndex = -1;

  public ResourceFetcherGenerator(LoadHelper helper, TransferCallback callback) {
    this.helper = helper;
    this.callback = callback;
  }

  @Override
  public final boolean isActive() {
    ArrayList keys = helper.getCacheKeys();
    if (keys.isEmpty()) {
      return false;
    }

    List dataClasses = helper.getResourceClasses();
    if (dataClasses.isEmpty()) {
      // A File transcode with no resource classes returns false instead of throwing.
      if (File.class.equals(helper.transcodeClass)) {
        return false;
      }
      throw new IllegalStateException(
          "Failed to find any load path from "
              + helper.model.getClass()
              + " to "
              + helper.transcodeClass);
    }

    // Runs while no loader list has been found or the current file's loaders are used up. With 2
    // keys and 3 classes it tries (0,0), (0,1), (0,2), (1,0), and so on, stopping once sourceIndex
    // reaches 2.
    while (cacheFiles == null || fileIndex >= cacheFiles.size()) {
      pathIndex++;
      if (pathIndex >= dataClasses.size()) {
        sourceIndex++;
        if (sourceIndex >= keys.size()) {
          return false;
        }

        // Start again with the first resource class for the next source key.
        pathIndex = 0;
      }

      Key sourceId = (Key) keys.get(sourceIndex);

      Class resourceClass = (Class) dataClasses.get(pathIndex);

      ResourceTransformation transformation = helper.getTransformation(resourceClass);

      ResourceKey dataKey =
          new ResourceKey(
              helper.context.arrayPool,
              sourceId,
              helper.signature,
              helper.width,
              helper.height,
              transformation,
              resourceClass,
              helper.options);
      this.loadDataKey = dataKey;

      // On a miss, cacheFiles keeps its old, used-up list, so the loop moves on to the next
      // pairing.
      cacheFile = helper.cacheProvider.getCache().get(dataKey);
      if (cacheFile != null) {
        currentKey = sourceId;
        cacheFiles = this.helper.context.getRegistry().getFileLoaders(cacheFile);
        fileIndex = 0;
      }
    }

    loadData = null;
    boolean started = false;
    while (!started && fileIndex < cacheFiles.size()) {
      // fileIndex is advanced before the build, so a loader that yields nothing is not tried again
      // on the next call.
      CacheFileLoader modelLoader = (CacheFileLoader) cacheFiles.get(fileIndex++);
      loadData =
          modelLoader.buildLoadData(
              cacheFile, helper.width, helper.height, helper.options);
      // A fetch starts only when the loader built load data and the helper has a load path for its
      // data class.
      if (loadData != null && helper.getLoadPath(loadData.options.getDataClass()) != null) {
        started = true;
        loadData.options.loadData(helper.priority, this);
      }
    }
    return started;
  }

  @Override
  public final void cancel() {
    // The volatile field is read once into a local, so the null check and the cancel call see the
    // same fetch.
    RequestBundle local = loadData;
    if (local != null) {
      local.options.cancel();
    }
  }

  @Override
  public final void onDataReady(Object data) {
    // Reports the source key that produced the hit, together with the ResourceKey used for the
    // cache lookup.
    callback.onSuccess(currentKey, data, loadData.options, 4, loadDataKey);
  }

  @Override
  public final void onLoadFailed(Exception e) {
    callback.onFailure(loadDataKey, e, loadData.options, 4);
  }
}
