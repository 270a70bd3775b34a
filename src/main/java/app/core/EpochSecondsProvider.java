/*
 * Kotlin Function0 singleton that returns the current Unix time in whole seconds as a boxed Long;
 * the division truncates, so 1999 ms gives 1.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EpochSecondsProvider extends Lambda implements Function0 {

    public static final EpochSecondsProvider INSTANCE;

    public EpochSecondsProvider(int paramInt) {
        super(paramInt);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis() / 1000L);
    }

    static {
        INSTANCE = new EpochSecondsProvider(0);
    }
}
