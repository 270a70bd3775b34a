/*
 * A two-argument Kotlin suspend lambda, taking a coroutine scope and a continuation, that loads
 * the cached series list stored under "recently_added_week" for the captured application context.
 * invoke builds a fresh copy through create and then runs its body with Unit.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;


import kotlinx.coroutines.CoroutineScope;

public final class RecentlyAddedWeekLoader extends SuspendLambda implements BinaryFunction {
    /**
     * Context captured at construction and carried into each copy made by create.
     */
    public final Context appContext;

    public RecentlyAddedWeekLoader(Context context, Continuation completion) {
        // Arity 2 matches the scope and continuation pair that invoke receives.
        super(2, completion);
        this.appContext = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each run gets a new instance bound to the given continuation; only the context carries
        // over.
        return new RecentlyAddedWeekLoader(this.appContext, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a CoroutineScope and p2 a Continuation, or the casts throw
        // ClassCastException.
        return ((RecentlyAddedWeekLoader)this.create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // The resumed value is passed here before any work is done.
        TvHelpers.throwUnchecked(value);
        // The list is returned as the lambda's result, with null as the third argument.
        return DataCacheManager.INSTANCE.getSeriesList(this.appContext, "recently_added_week", null);
    }
}
