/*
 * A mode-switched Runnable: the constructor only stores the context and mode, and run() branches
 * on the mode, so one instance always repeats the same job. Errors thrown by the Glide calls are
 * caught inside run and logged or printed, not rethrown.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

/**
 * The memory cleaner's image-cache jobs: mode 6 lowers Glide's memory use on small devices, any
 * other mode clears the Glide disk cache. (Modes 0 to 5 are PreferenceSyncTask, 7 and 8
 * CacheTrimTask.)
 */
public final class BackgroundCleanupTask implements Runnable {
    public final int mode;

    public final Context context;

    public BackgroundCleanupTask(Context context, int i) {
        this.mode = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Context context = this.context;
        switch (this.mode) {
            case 6:
                Context appContext = MemoryCleaner.appContext;
                // If MemoryCleaner.appContext is null or its service is not an ActivityManager,
                // the device check is skipped and nothing changes.
                Object systemService = appContext != null ? appContext.getSystemService("activity") : null;
                ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                // Memory class is in megabytes, so a device reporting 192 qualifies, while one
                // reporting 512 qualifies only if it is flagged low-RAM.
                if (activityManager != null && (activityManager.isLowRamDevice() || activityManager.getMemoryClass() <= 256)) {
                    Object result;
                    try {
                        // A failure is wrapped in Failure2 instead of thrown, and only a non-null
                        // error from Result.exceptionOrNull is logged as a warning.
                        result = Glide.get(context.getApplicationContext()).setMemoryCategory(MemoryCategory.LOW);
                    } catch (Throwable th) {
                        result = new Failure2(th);
                    }
                    Throwable error = Result.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("MemoryCleaner", "Unable to reduce image cache size", error);
                    }
                }
                return;
            default:
                try {
                    Glide glide = Glide.get(context);
                    char[] chars = CharTable.chars;
                    // Clearing the disk cache is only allowed off the main thread
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        // This throw lands in the catch below, so on the main thread the cache is
                        // left as it is and only a stack trace is printed.
                        throw new IllegalArgumentException("You must call this method on a background thread");
                    }
                    glide.clearDiskCache();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
