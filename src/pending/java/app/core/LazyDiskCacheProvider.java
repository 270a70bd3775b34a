/*
 * Lazily creates one value per instance with double-checked locking on the volatile cachedValue.
 * getDiskCache reads source as a BoundedBuffer whose holder pairs a Context with an optional
 * subdirectory name; get reads source as a ValueProvider. Both fill the same field, so whichever
 * runs first decides what both return, and getDiskCache then needs that value to be a FileCache.
 */
package app.core;

import android.content.Context;

import java.io.File;

public final class LazyDiskCacheProvider implements ValueProvider {
    public final Object source;
    public volatile Object cachedValue;

    public LazyDiskCacheProvider(Object t) {
        this.source = t;
    }

    public FileCache getDiskCache() {
        if ((FileCache) this.cachedValue == null) {
            synchronized (this) {
                if ((FileCache) this.cachedValue == null) {
                    DimensionRange info = (DimensionRange) ((BoundedBuffer) this.source).holder;
                    DirectoryDiskCache diskCache = null;
                    // The Context's cache directory, plus the name when present, gives the target;
                    // for a name of "img" that is a folder "img" inside the cache directory.
                    File cacheDir = ((Context) info.first).getCacheDir();
                    if (cacheDir != null) {
                        String dirName = (String) info.second;
                        if (dirName != null) {
                            cacheDir = new File(cacheDir, dirName);
                        }
                    } else {
                        cacheDir = null;
                    }
                    if (cacheDir != null) {
                        // An existing directory is reused; otherwise it must be creatable, or no
                        // DirectoryDiskCache is made.
                        if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
                            diskCache = new DirectoryDiskCache(cacheDir);
                        }
                    }
                    this.cachedValue = diskCache;
                }
                // Runs inside the lock after the attempt so a missing or uncreatable directory
                // still ends with a non-null fallback, and getDiskCache never returns null.
                if ((FileCache) this.cachedValue == null) {
                    this.cachedValue = new DataHelper((byte) 0, 23);
                }
            }
        }
        return (FileCache) this.cachedValue;
    }

    @Override
    public Object get() {
        if (this.cachedValue == null) {
            synchronized (this) {
                // A null from the source is never kept as a result: cachedValue stays null, so the
                // next call asks the source again.
                if (this.cachedValue == null) {
                    ValueProvider p1 = (ValueProvider) this.source;
                    Object result = p1.get();
                    FocusUtils.requireNonNullWithMessage(result, "Argument must not be null");
                    this.cachedValue = result;
                }
            }
        }
        return this.cachedValue;
    }
}
