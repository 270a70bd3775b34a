package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

/**
 * Coroutine body that checks a stored operation still matches its request; it fails with
 * IllegalStateException, never returning a result flag.
 */
public final class OperationStateCheck extends SuspendLambda implements BinaryFunction {
    public final OperationRequest request;
    public final PairingSplitStore client;

    public OperationStateCheck(OperationRequest request, PairingSplitStore client, Continuation continuation) {
        super(2, continuation);
        this.request = request;
        this.client = client;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new OperationStateCheck(request, client, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invoke builds a fresh instance and runs it once with Unit; the caller always gets
        // Unit back.
        OperationStateCheck operation = (OperationStateCheck) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        operation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            TvHelpers.throwUnchecked(result);
            Object lock = PairingSplitStore.lock;
            OperationRequest request = this.request;
            PairingSplitStore client = this.client;
            synchronized (lock) {
                // The revision check and the file read both sit under the shared lock, so no
                // writer can change the store between them.
                if (request.states[5] != client.nextRevision()) {
                    throw new IllegalStateException("Check failed.".toString());
                }
                // The stored file must belong to this operation and hold its current state
                JSONObject json = (JSONObject) JsonParser2.parse(PairingSplitStore.readText(client.enrollmentFile(request.storage.id, false)));
                if (!ObjectUtils.equal(json.getString("operationId"), request.operationId)
                        || !ObjectUtils.equal(json.getString("state"), ArrayIndexFinder.format(request.states, null, null, 62))) {
                    throw new IllegalStateException("Check failed.".toString());
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * The unchecked generic cast lets checked exceptions pass through unchanged, without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
