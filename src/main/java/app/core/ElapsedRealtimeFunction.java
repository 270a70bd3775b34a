/*
 * Exposes SystemClock.elapsedRealtime as a no-argument Kotlin function reference, boxing the
 * milliseconds since boot, deep sleep included, in a Long; one shared instance serves every
 * caller.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.os.SystemClock;

public final class ElapsedRealtimeFunction extends yp implements Function0 {
    public static final ElapsedRealtimeFunction elapsedRealtimeFunction =
            new ElapsedRealtimeFunction(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J");

    public ElapsedRealtimeFunction(int i, Class cls, String str, String str2) {
        super(i, cls, str, str2);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
