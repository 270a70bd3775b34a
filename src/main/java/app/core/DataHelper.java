package app.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PlaybackErrorReporter's store and sink: when its rate limit (AnalyticsTracker) last admitted each
 * report key, at most capacity keys with the least recently used dropped, and the Crashlytics calls
 * that count an event and record a handled error. kind 0 is the only one the reporter builds.
 */
public final class DataHelper {
    public final int kind;
    public final LinkedHashMap<String, Long> admitted;

    public DataHelper(byte kind, final int capacity) {
        this.kind = kind;
        this.admitted = new LinkedHashMap<String, Long>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
                return size() > capacity;
            }
        };
    }

    /** Counts one event in the crash log. */
    public static void recordEvent(String category, String event) {
        FirebaseCrashlytics.getInstance().log("event:" + category + ":" + event);
    }

    /** Records a handled error under its scope and event. */
    public static void recordError(String scope, String event, Throwable report) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("handled_scope", scope);
        crashlytics.setCustomKey("handled_event", event);
        crashlytics.recordException(report);
    }
}
