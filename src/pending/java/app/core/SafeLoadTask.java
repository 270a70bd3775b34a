/*
 * Callable that runs CacheLoader.load with the path, context, settings and flags it was built
 * with, with mode choosing how failures reach the caller.
 */
package app.core;

import android.content.Context;

import java.util.concurrent.Callable;

public final class SafeLoadTask implements Callable {

    public final int mode;
    public final String path;
    public final Context context;
    public final WatchCacheManager settings;
    public final int flags;

    public SafeLoadTask(String p, Context c, WatchCacheManager s, int f, int mode) {
        this.mode = mode;
        path = p;
        context = c;
        settings = s;
        flags = f;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                // Mode 0 lets any exception from the load reach the caller.
                return CacheLoader.load(path, context, settings, flags);
            default:
                {
                    LoadResult result;
                    try {
                        result = CacheLoader.load(path, context, settings, flags);
                    } catch (Throwable e) {
                        // Every other mode turns any Throwable, errors included, into a LoadResult
                        // with code -3, so this branch never throws.
                        result = new LoadResult(-3);
                    }
                    return result;
                }
        }
    }
}
