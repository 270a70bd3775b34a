/*
 * Base continuation for coroutines with restricted suspension: it rejects a completion
 * continuation whose context is anything other than EmptyCoroutineContext, and it reports the
 * empty context itself.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

public abstract class RestrictedCoroutine extends BaseContinuationImpl {
    public RestrictedCoroutine(Continuation continuation2) {
        super(continuation2);
        // A null completion passes; any other context makes construction fail at once.
        if (continuation2 != null && continuation2.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
