/*
 * Wraps one call to PairingStore2.loadVerifiedJournal as a two-argument coroutine block, keeping
 * the store and the operation it was built with. create makes a fresh copy bound to a new
 * continuation. invoke builds that copy, runs its body straight away and returns Unit.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class StoreItemCoroutine extends SuspendLambda implements BinaryFunction {
    public final SplitRecoveryOperation item;
    public final PairingStore2 store;

    public StoreItemCoroutine(PairingStore2 pairingStore2, SplitRecoveryOperation splitRecoveryOperation, Continuation continuation2) {
        super(2, continuation2);
        this.store = pairingStore2;
        this.item = splitRecoveryOperation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new StoreItemCoroutine(this.store, this.item, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StoreItemCoroutine storeItemCoroutine = (StoreItemCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        storeItemCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        Object obj2 = PairingStore2.lock;
        PairingStore2 pairingStore2 = this.store;
        SplitRecoveryOperation splitRecoveryOperation = this.item;
        // The call runs under PairingStore2's static lock, so it is serialized with any other code
        // that synchronizes on that same object. The body has no suspension point.
        synchronized (obj2) {
            pairingStore2.loadVerifiedJournal(splitRecoveryOperation);
        }
        return Unit.INSTANCE;
    }
}
