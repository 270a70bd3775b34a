/*
 * Throttles clearing of Glide's in-memory image cache through shared static state. appContext must
 * be set before cleanMemory does anything. lastCleanupMs and lastWasAggressive record the previous
 * run. periodicCleanup re-posts itself on the main looper to trigger light cleanups.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MemoryCleaner {
    public static Context appContext;
    public static boolean initialized;
    public static long lastCleanupMs;
    public static boolean lastWasAggressive;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * A light cleanup every minute for the life of the process; the application queues the first
     * run.
     */
    public static final Runnable periodicCleanup = new Runnable() {
        @Override
        public void run() {
            cleanMemory(false, false);
            mainHandler.postDelayed(this, 60000L);
        }
    };

    public static void cleanMemory(boolean aggressive, boolean immediate) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        // Unless immediate is set, two cases are skipped: a light call within 60 s of any run, and
        // an aggressive call within 10 s of an aggressive run. An aggressive call 5 s after a
        // light run still proceeds.
        if (!immediate && uptimeMillis - lastCleanupMs < (aggressive ? 10000L : 60000L) && (lastWasAggressive || !aggressive)) {
            return;
        }
        lastCleanupMs = uptimeMillis;
        lastWasAggressive = aggressive;
        try {
            if (aggressive) {
                // An aggressive run empties the memory cache entirely; otherwise trimMemory is
                // passed level 10.
                Glide.get(context).clearMemory();
            } else {
                Glide.get(context).trimMemory(10);
            }
        } catch (Exception e) {
            Log.w("MemoryCleaner", "Image memory cleanup failed", e);
        }
    }
}
