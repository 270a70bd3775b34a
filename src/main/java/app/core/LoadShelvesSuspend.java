/*
 * Coroutine block taking two arguments whose body saves the captured context, key, title and items
 * through DataCacheManager.saveSeriesCategories; the body has no suspension point, so one call
 * runs it to completion.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class LoadShelvesSuspend extends SuspendLambda implements BinaryFunction {
    public final Context context;

    public final String key;

    public final String title;

    public final List items;

    public LoadShelvesSuspend(Context context, String key, String title, List items, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.key = key;
        this.title = title;
        this.items = items;
    }

    /**
     * Builds a fresh instance bound to the given continuation with the same captured values; the
     * incoming value is not used.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String str = this.title;
        List list = this.items;
        return new LoadShelvesSuspend(this.context, this.key, str, list, continuation);
    }

    /**
     * Runs the new instance's body directly and returns Unit whatever the body returns.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        LoadShelvesSuspend g = (LoadShelvesSuspend) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        g.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        DataCacheManager.INSTANCE.saveSeriesCategories(this.context, this.key, this.title, this.items);
        return Unit.INSTANCE;
    }
}
