package app.core;

import android.os.SystemClock;

import java.util.concurrent.CancellationException;

/**
 * The reporter's rate limit: a key ("c:" for counted events, "e:" for errors) is admitted again
 * only after its window, 10 s for events and 60 s for errors, so a failure that repeats in a loop
 * is reported once a minute.
 */
public final class AnalyticsTracker {
    public final DataHelper store;

    public AnalyticsTracker(DataHelper store) {
        this.store = store;
    }

    public boolean tryAcquire(String key, boolean error) {
        long now = SystemClock.elapsedRealtime();
        synchronized (store) {
            Long last = store.admitted.get(key);
            if (last != null && now - last < (error ? 60_000L : 10_000L)) {
                return false;
            }
            store.admitted.put(key, now);
            return true;
        }
    }

    /**
     * Reports a handled error as reportPlaybackError does, without a playback context;
     * cancellations are never reported and a failure while reporting is swallowed.
     */
    public void record(String scope, String event, Throwable error) {
        if (error instanceof CancellationException) {
            return;
        }
        String safeScope = PlaybackErrorReporter.sanitizeName(scope);
        String safeEvent = PlaybackErrorReporter.sanitizeName(event);
        try {
            if (tryAcquire("e:" + safeScope + ":" + safeEvent, true)) {
                DataHelper.recordError(safeScope, safeEvent, PlaybackErrorReporter.buildReportException(safeScope, safeEvent,
                        error == null ? new NullErrorException(0) : error));
            }
        } catch (Throwable ignored) {
        }
    }
}
