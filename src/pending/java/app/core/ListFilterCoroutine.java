/*
 * Two-argument Kotlin suspend block that returns a fingerprint of newList from AccountFingerprint,
 * or null when checkFirst is set and the list equals oldList. create copies the captured flag and
 * lists into a fresh instance for each continuation. invoke builds that instance and runs
 * invokeSuspend, which returns its value without suspending.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class ListFilterCoroutine extends CoroutineBlock implements BinaryFunction {
    public final boolean checkFirst;
    public final List newList;
    public final List oldList;

    public ListFilterCoroutine(boolean checkFirst, List oldList, List newList, Continuation continuation) {
        // Arity 2 matches the two-argument invoke, which receives the scope and the continuation.
        super(2, continuation);
        this.checkFirst = checkFirst;
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListFilterCoroutine(this.checkFirst, this.oldList, this.newList, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ListFilterCoroutine listFilterCoroutine = (ListFilterCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        return listFilterCoroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed result is handed to TvHelpers.throwUnchecked first; no other use is made of
        // it.
        TvHelpers.throwUnchecked(result);
        boolean checkFirst = this.checkFirst;
        List newList = this.newList;
        // Nothing to report when the list is unchanged
        return checkFirst && ObjectUtils.equal(this.oldList, newList) ? null : AccountFingerprint.fingerprintFromValues(newList);
    }
}
