/*
 * Suspend lambda that captures a repository, target, pairing state and JSON payload, and does its
 * work in one step without suspending. create copies the captured values into a fresh instance
 * tied to a new continuation, and invoke builds that instance and runs its body at once.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

// Coroutine body that hands the payload to JsonRepository.advancePhase.
public final class JsonSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final JsonRepository repository;
    public final PairingTarget target;
    public final PairingState pairing;
    public final JSONObject payload;

    public JsonSaveCoroutine(JsonRepository repository, PairingTarget target, PairingState pairingState, JSONObject payload,
            Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.target = target;
        this.pairing = pairingState;
        this.payload = payload;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PairingState pairing1 = this.pairing;
        JSONObject payload1 = this.payload;
        return new JsonSaveCoroutine(this.repository, this.target, pairing1, payload1, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        JsonSaveCoroutine coroutine = (JsonSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body's return value is discarded; invoke always reports Unit to its caller.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed result goes through ResultKt2.throwUnchecked before any work, so
        // advancePhase runs only if that call returns.
        ResultKt2.throwUnchecked(obj);
        this.repository.advancePhase(this.target, this.pairing, this.payload);
        return Unit.INSTANCE;
    }
}
