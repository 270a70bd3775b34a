/*
 * A two-argument coroutine body that saves a list of items through DataCacheManager under the
 * cache key "recently_added_week". invoke builds a fresh copy bound to the given continuation
 * through create and runs it at once. invokeSuspend passes the resume value to
 * TvHelpers.throwUnchecked before saving, then returns Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class RecentlyAddedSaveJob extends SuspendLambda implements BinaryFunction {
    public final Context context;
    public final List itemList;
    @Override
    public final Object invokeSuspend(Object value) {
        TvHelpers.throwUnchecked(value);
        // The save is a plain call with no suspension point, so once it returns the body finishes
        // in the same step.
        DataCacheManager.INSTANCE.saveVodFilms(context, "recently_added_week", itemList, null);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object object, Continuation completion) {
        return new RecentlyAddedSaveJob(context, itemList, completion);
    }

    public RecentlyAddedSaveJob(Context context, List list, Continuation completion) {
        // The arity of 2 matches invoke's two arguments, the scope and the continuation.
        super(2, completion);
        this.context = context;
        this.itemList = list;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((RecentlyAddedSaveJob)create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }
}
