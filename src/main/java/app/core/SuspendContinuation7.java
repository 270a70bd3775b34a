/*
 * Continuation for a suspending DeviceRegistrar.buildRegistration call. It keeps the map, owner,
 * label and last result across a suspension, and on resume it re-enters buildRegistration with
 * itself.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Map;

public final class SuspendContinuation7 extends ContinuationImpl {
    public Map map;
    public DeviceRegistrar owner;
    public Object result;
    public int label;
    public final DeviceRegistrar target;

    public SuspendContinuation7(DeviceRegistrar registrar, Continuation continuation) {
        super(continuation);
        this.target = registrar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Mark the continuation as resumed before re-entering the suspending call
        this.label |= Integer.MIN_VALUE;
        // Both arguments are null. The call receives this continuation, whose fields hold the
        // state saved before suspending.
        return this.target.buildRegistration(null, null, this);
    }
}
