package app.core;

import kotlin.Unit;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * One Runnable type covers several background jobs. Mode picks the job, and any mode outside 0 to
 * 8 clears the Glide disk cache.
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
            case 0:
                // Resetting the flag before the attempt lets another push be scheduled while this
                // one is still running.
                PreferenceSync.pushScheduled.set(false);
                PreferenceSync.INSTANCE.runSyncAttempt(0, context.getApplicationContext());
                return;
            case 1:
                AppUtils3.checkNotNull(context);
                // Skipped while a collections reset is pending, and only run for a device that is
                // paired or pairing.
                if (!context.getSharedPreferences("mooda_preference_sync", 0).getBoolean("collections_reset_pending", false)) {
                    DevicePairingManager instance = DevicePairingManager.forContext(context);
                    if (instance.isLinked() || instance.hasPairingState()) {
                        Object result;
                        try {
                            LinkedHashMap linkedHashMap = UserDataSync.syncPreferences;
                            // Blocks this thread until the IO sync finishes. A throwable is caught
                            // and only reported as an analytics event, never rethrown.
                            BuildersKt.runBlocking(Dispatchers.getIO(), new PairedStateSyncer(context, null));
                            result = Unit.INSTANCE;
                        } catch (Throwable th) {
                            result = new ResultFailure(th);
                        }
                        if (ResultUtils.exceptionOrNull(result) != null) {
                            AnalyticsHelper.logEvent(9, 7, 0, null, 0, 0L, false, false, 252);
                        }
                    }
                }
                return;
            case 2:
                PreferenceSync preferenceSync = PreferenceSync.INSTANCE;
                AppUtils3.checkNotNull(context);
                PreferenceSync.syncIfStale(context);
                return;
            case 3:
                PreferenceSync.INSTANCE.runSyncAttempt(0, context.getApplicationContext());
                return;
            case 4:
                PreferenceSync.INSTANCE.runSyncAttempt(0, context.getApplicationContext());
                return;
            case 5:
                // Same order as mode 0, applied to the retry flag.
                PreferenceSync.retryScheduled.set(false);
                PreferenceSync.INSTANCE.runSyncAttempt(0, context.getApplicationContext());
                return;
            case 6:
                Context appContext = MemoryCleaner.appContext;
                Object systemService = appContext != null ? appContext.getSystemService("activity") : null;
                ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                // The system service comes from MemoryCleaner.appContext, not this task's context.
                // The image cache is trimmed only on low-RAM devices or when the memory class is
                // 256 MB or less.
                if (activityManager != null && (activityManager.isLowRamDevice() || activityManager.getMemoryClass() <= 256)) {
                    Object result;
                    try {
                        result = Glide.get(context.getApplicationContext()).ae();
                    } catch (Throwable th) {
                        result = new ResultFailure(th);
                    }
                    Throwable error = ResultUtils.exceptionOrNull(result);
                    if (error != null) {
                        Log.w("MemoryCleaner", "Unable to reduce image cache size", error);
                    }
                }
                return;
            case 7:
                // Zero core threads and a keep-alive of 0 mean the single worker exits once idle,
                // and this call returns immediately.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new BackgroundCleanupTask(context, 8));
                return;
            case 8:
                AccessibilityUtils.trimCache(context, new LruCache2(0), AccessibilityUtils.DEFAULT_LIMIT, false);
                return;
            default:
                try {
                    Glide glide = Glide.get(context);
                    char[] chars = CommonUtils.CHARS;
                    // Clearing the disk cache is only allowed off the main thread
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new IllegalArgumentException("You must call this method on a background thread");
                    }
                    glide.ad.af.aa().clear();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
