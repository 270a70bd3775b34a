package app.core;

import kotlin.jvm.functions.Function0;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Each new gate takes the next global sequence number, so creating any gate makes every older gate
 * stale.
 */
public final class AdmissionGate {
    public static final AtomicLong globalCounter = new AtomicLong(0);
    public static final Object lock = new Object();
    public final AtomicLong generation = new AtomicLong(0);
    /** The device registration's attempts: each new attempt takes the next number, older ones see they are stale. */
    public final AtomicLong counter = new AtomicLong(0);
    public final long sequence = globalCounter.incrementAndGet();

    // Runs the admission only while this gate is the newest one and the generation still matches.
    public final Object runIfCurrent(long generation, Function0 admission) {
        // Calling this on the main thread always throws.
        if (ObjectUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Account admission effects require IO".toString());
        }
        synchronized (lock) {
            // Returns null without running the admission when a newer gate exists or the
            // generation has moved on.
            if (!(globalCounter.get() == this.sequence && this.generation.get() == generation)) {
                return null;
            }
            return admission.invoke();
        }
    }
}
