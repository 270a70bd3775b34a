/*
 * Continuation object for registerDevice. It keeps the resume value, the label and the saved
 * locals so that the method can carry on from where it stopped.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SuspendStateMachine extends ContinuationImpl {
    public Object saved0;
    public Object saved1;
    public Function0 savedAction;
    public Function1 savedCallback;
    public Function2 savedBlock;
    public Object result;
    public int label;
    public final DeviceRegistrar registrar;

    public SuspendStateMachine(DeviceRegistrar deviceRegistrar, Continuation continuation) {
        super(continuation);
        this.registrar = deviceRegistrar;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // flags the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Re-enters registerDevice with this object as its continuation. The arguments are null,
        // so the state needed to continue comes from the fields here.
        return this.registrar.registerDevice(null, null, null, null, this);
    }
}
