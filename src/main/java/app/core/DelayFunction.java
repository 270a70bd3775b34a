/*
 * Singleton one-argument function that blocks the calling thread for the given number of
 * milliseconds and returns Unit.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class DelayFunction extends Lambda implements ValueFunction {
    public static final DelayFunction INSTANCE = new DelayFunction(1);

    public DelayFunction(int i) {
        super(i);
    }

    @Override // app.core.ValueFunction
    public final Object invoke(Object obj) {
        try {
            Thread.sleep(((Number) obj).longValue());
            return Unit.INSTANCE;
        } catch (InterruptedException e) {
            // InterruptedException is rethrown unchecked so invoke keeps its signature;
            // Thread.sleep has already cleared the interrupt flag by then.
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
