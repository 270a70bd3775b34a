/*
 * Coroutine body that reports whether the VOD fragment has anything to list. It yields true when
 * either the valid favorites or the unwatched movies are non-empty, and false only when both are
 * empty. invoke builds a fresh instance through create, bound to the same fragment, and runs
 * invokeSuspend with Unit as the resumed value.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class EmptyListChecker extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ModernVodFragment fragment;

    public EmptyListChecker(ModernVodFragment modernVodFragment, Continuation continuation) {
        // Arity 2 matches the Function2 interface that invoke implements.
        super(2, continuation);
        this.fragment = modernVodFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EmptyListChecker(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        EmptyListChecker checker = (EmptyListChecker) create((CoroutineScope) obj, (Continuation) obj2);
        Unit finalUnit = Unit.INSTANCE;
        return checker.invokeSuspend(finalUnit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        ModernVodFragment modernVodFragment = this.fragment;
        FavoritesManager favoritesManager = modernVodFragment.analytics;
        boolean empty = favoritesManager.getValidFavorites().isEmpty();
        // Unwatched movies are queried only when favorites are empty, so no favorites but one
        // unwatched movie still gives true.
        boolean z = true;
        if (empty) {
            MediaStateManager mediaStateManager = modernVodFragment.adapter2;
            if (mediaStateManager.getUnwatchedMovies().isEmpty()) {
                z = false;
            }
        }
        return Boolean.valueOf(z);
    }
}
