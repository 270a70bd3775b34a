/*
 * Holds the state of a suspended call to AppHelper.hasDefaultPresetWallpaper. On resume,
 * invokeSuspend keeps the result in pendingValue, sets the sign bit of suspendFlags and calls that
 * method again with null arguments and itself as the continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LiContinuation
        extends ContinuationImpl {

    public BinaryFunction firstResult;
    public final AppHelper owner;

    public Object pendingValue;
    public BinaryFunction secondResult;
    public int suspendFlags;

    public LiContinuation(final AppHelper owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object pendingValue) {
        this.pendingValue = pendingValue;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.hasDefaultPresetWallpaper(null, null, null, this);
    }
}
