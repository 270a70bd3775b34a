package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that shows the connection error on the fragment.
 */
public final class FragmentRefresher extends SuspendLambda implements BinaryFunction {
    public final ProfileFragment fragment;

    public FragmentRefresher(ProfileFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FragmentRefresher(fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        FragmentRefresher refresher = (FragmentRefresher) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        refresher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        ProfileFragment fragment = this.fragment;
        // The fragment may be detached, or its view destroyed, by the time this runs. The error is
        // shown only while both still exist.
        if (fragment.isAdded() && fragment.getView() != null) {
            ProfileFragment.showConnectionError(fragment);
        }
        return Unit.INSTANCE;
    }
}
