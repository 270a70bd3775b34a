/*
 * Single-argument coroutine lambda whose body calls repository.runAfterReset with the channel, the
 * offset and an UploadCallback. The callback is built from the PairingStore, the PairingRecord2,
 * the offset and WriteInfo.DEFAULT. create copies all five captured values into a new instance
 * bound to a fresh continuation, and invoke runs that copy's body.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.core.ValueFunction;
import app.core.jO;

public final class SuspendUploadLambda extends SuspendLambda implements ValueFunction {

    public final ResetRequest channel;
    public final JsonRepository repository;
    public final long offset;
    public final PairingRecord2 response;
    public final PairingStore request;

    public SuspendUploadLambda(JsonRepository pairingTransport, ResetRequest routeChannel, long targetSlot, PairingStore input, PairingRecord2 outputRouter, Continuation $completion) {
      // Arity 1 matches invoke's single continuation argument.
      super(1, $completion);
      this.repository = pairingTransport;
      this.channel = routeChannel;
      this.offset = targetSlot;
      this.request = input;
      this.response = outputRouter;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        PairingStore pairingStore = this.request;
        PairingRecord2 pairingRecord2 = this.response;
        return new SuspendUploadLambda(this.repository, this.channel, this.offset, pairingStore, pairingRecord2, continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        // Each invocation builds a new instance, so the captured values are shared but every run
        // gets its own continuation.
        SuspendUploadLambda lambda = (SuspendUploadLambda) create((Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is discarded; invoke always returns Unit.INSTANCE.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        jO.bx(obj);
        // The offset goes both to runAfterReset and into the callback, whose last argument is 0.
        WriteInfo allocation = WriteInfo.DEFAULT;
        long allocationKey = this.offset;
        PairingStore session = this.request;
        PairingRecord2 resolvedRouter = this.response;
        this.repository.runAfterReset(this.channel, allocationKey, new UploadCallback(session, resolvedRouter, allocationKey, allocation, 0));
        return Unit.INSTANCE;
    }
}
