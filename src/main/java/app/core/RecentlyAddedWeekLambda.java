/*
 * Coroutine block that saves a list of series through DataCacheManager under the key
 * "recently_added_week". create clones the block with a new completion, invoke builds that clone
 * and runs it at once, and invokeSuspend performs the save.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class RecentlyAddedWeekLambda extends SuspendLambda implements BinaryFunction {
    public final Context context;
    public final List items;

    public RecentlyAddedWeekLambda(Context context, List items, Continuation completion) {
        // Arity 2 matches invoke's scope and completion arguments.
        super(2, completion);
        this.context = context;
        this.items = items;
    }

    @Override
    public final Continuation create(Object scope, Continuation value) {
        return new RecentlyAddedWeekLambda(this.context, this.items, value);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RecentlyAddedWeekLambda lambda = (RecentlyAddedWeekLambda) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The value returned by invokeSuspend is dropped, so the caller always gets Unit.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The incoming result goes to TvHelpers.throwUnchecked before saving. The last argument to
        // saveSeriesList is passed as null.
        TvHelpers.throwUnchecked(result);
        DataCacheManager.INSTANCE.saveSeriesList(this.context, "recently_added_week", this.items, null);
        return Unit.INSTANCE;
    }
}
