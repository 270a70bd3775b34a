/*
 * A coroutine body that, when run in a scope, asks the shared DataCacheManager for VOD films under
 * a fixed key, using the held context.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

/** Loads the titles cached under "recently_added_week". */
public final class RecentlyAddedLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public RecentlyAddedLoader(Context context, Continuation continuation) {
        // Arity 2 matches the two-argument invoke.
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; each run gets a fresh instance with the same context and
        // the new continuation.
        return new RecentlyAddedLoader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RecentlyAddedLoader) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown here before any fetch happens.
        ResultKt.throwOnFailure(result);
        return DataCacheManager.instance.getVodFilms(this.context, "recently_added_week", null);
    }
}
