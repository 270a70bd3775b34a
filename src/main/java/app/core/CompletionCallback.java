/*
 * Adapts a Boolean result into a call to RestFallbackTimer.finish, choosing which AuthSource to
 * report, with kind choosing between two behaviours.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class CompletionCallback extends Lambda implements ValueFunction {
    public final int kind;
    public final RestFallbackTimer sink;

    public CompletionCallback(RestFallbackTimer sink, int i) {
        super(1);
        this.kind = i;
        this.sink = sink;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        RestFallbackTimer restFallbackTimer = this.sink;
        // Kind 0 only reports success, as FIREBASE_SDK, and ignores false; every other kind always
        // finishes, with FIREBASE_SDK for true and FIREBASE_REST for false.
        switch (i) {
            case 0:
                if (((Boolean) obj).booleanValue()) {
                    restFallbackTimer.finish(AuthSource.FIREBASE_SDK);
                    break;
                }
                return Unit.INSTANCE;
            default:
                restFallbackTimer.finish(((Boolean) obj).booleanValue() ? AuthSource.FIREBASE_SDK : AuthSource.FIREBASE_REST);
                break;
        }
        return Unit.INSTANCE;
    }
}
