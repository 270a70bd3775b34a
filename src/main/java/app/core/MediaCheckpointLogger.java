/*
 * Records memory checkpoints for media screens as custom keys and a log line in Firebase
 * Crashlytics. logCheckpoint accepts only screen and phase pairs that appear in the two fixed
 * sets. It drops a repeat of the same pair within two seconds, using the static last-event fields,
 * which are updated under the logger's own lock. Any failure while writing to Crashlytics is
 * swallowed, so a checkpoint never throws to its caller.
 */
package app.core;

import android.os.Debug;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Set;

public final class MediaCheckpointLogger {
    public static final Set PHASES;
    public static final Set SCREENS;
    /**
     * Start value for lastLogTime before anything has been logged.
     */
    private static final long SUPPRESSION_NONE = Long.MIN_VALUE;
    public static final MediaCheckpointLogger INSTANCE = new MediaCheckpointLogger();
    /**
     * Holds "screen:phase" of the last checkpoint actually sent; a suppressed repeat leaves it and
     * lastLogTime unchanged, so the two-second window counts from the last sent log.
     */
    public static String lastEvent = "";
    public static long lastLogTime = SUPPRESSION_NONE;

    static {
        String[] strArr = {"dashboard", "movies", "series", "application"};
        SCREENS = kotlin.collections.SetsKt.setOf(strArr);
        String[] strArr2 = {"open", "stop", "destroy_view", "trailer_start", "trailer_error", "trim_memory", "low_memory"};
        PHASES = kotlin.collections.SetsKt.setOf(strArr2);
    }

    public final void logCheckpoint(String screen, String phase) {
        if (SCREENS.contains(screen) && PHASES.contains(phase)) {
            // The key is "screen:phase", for example "movies:open".
            String eventId = StringUtils.concat(screen, ":", phase);
            long jElapsedRealtime = SystemClock.elapsedRealtime();
            synchronized (this) {
                // Skip the same checkpoint if it was logged less than two seconds ago
                if (eventId.equals(lastEvent)) {
                    long j = lastLogTime;
                    // With "movies:open" sent at 10000 ms, a repeat at 11500 ms is dropped
                    // (difference 1500) and one at 12000 ms is sent; a clock reading below the
                    // stored time is never treated as a repeat.
                    if (jElapsedRealtime >= j && jElapsedRealtime - j < 2000) {
                        return;
                    }
                }
                lastEvent = eventId;
                lastLogTime = jElapsedRealtime;
            }
            // Crashlytics is called outside the lock, so only the duplicate check and the
            // bookkeeping are serialized.
            try {
                Runtime runtime = Runtime.getRuntime();
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.setCustomKey("media_screen", screen);
                firebaseCrashlytics.setCustomKey("media_phase", phase);
                // Dividing by 1048576 gives whole mebibytes rounded down, so 300.9 MiB in use is
                // stored as 300.
                firebaseCrashlytics.setCustomKey("media_java_used_mb", (runtime.totalMemory() - runtime.freeMemory()) / 1048576L);
                firebaseCrashlytics.setCustomKey("media_java_max_mb", runtime.maxMemory() / 1048576L);
                firebaseCrashlytics.setCustomKey("media_native_allocated_mb", Debug.getNativeHeapAllocatedSize() / 1048576L);
                firebaseCrashlytics.log("Media checkpoint ".concat(eventId));
            } catch (Throwable unused) {
            }
        }
    }
}
