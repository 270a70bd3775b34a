/*
 * Kotlin coroutine body of arity two which, when run, returns SessionSync.matchesUserDevice for
 * the captured owner and device. create rebuilds the job with the same captured values for a new
 * continuation, and invoke chains create and invokeSuspend with Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class SuspendLoadJob extends SuspendLambda implements BinaryFunction {
    public final SessionSync owner;
    public final DeviceInfo source;

    public SuspendLoadJob(SessionSync sessionSync, DeviceInfo deviceInfo, ContinuationHandle continuation) {
        super(2, continuation);
        this.owner = sessionSync;
        this.source = deviceInfo;
    }

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle continuation) {
        return new SuspendLoadJob(this.owner, this.source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SuspendLoadJob) create((CoroutineScope) obj, (ContinuationHandle) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The incoming result goes through ResultChecks.throwUnchecked first; the body has no
        // suspension point after that.
        ResultChecks.throwUnchecked(obj);
        return SessionSync.matchesUserDevice(this.owner, this.source);
    }
}
