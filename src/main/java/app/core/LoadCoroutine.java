/*
 * Coroutine body that saves a list of VOD categories through DataCacheManager, using the username
 * and server held on a ModernVodFragment. create builds a fresh copy bound to a new continuation,
 * and invoke runs that copy straight through invokeSuspend. The body has no suspension point, so
 * it completes in one step and returns Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class LoadCoroutine extends SuspendLambda implements BinaryFunction {
    public final DataCacheManager worker;
    public final Context context;
    public final ModernVodFragment params;
    public final List items;

    public LoadCoroutine(DataCacheManager worker, Context context, ModernVodFragment params, List list, Continuation continuation) {
        // Arity 2 matches the scope-and-continuation pair that invoke receives.
        super(2, continuation);
        this.worker = worker;
        this.context = context;
        this.params = params;
        this.items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadCoroutine(this.worker, this.context, this.params, this.items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadCoroutine loadCoroutine = (LoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value goes to TvHelpers.throwUnchecked before any work; the save runs only if
        // that call returns.
        TvHelpers.throwUnchecked(obj);
        String str = this.params.username;
        if (str == null) {
            str = null;
        }
        String str2 = this.params.server;
        if (str2 == null) {
            str2 = null;
        }
        // Either credential may be null here and is passed on unchanged.
        this.worker.saveVodCategories(this.context, str, str2, this.items);
        return Unit.INSTANCE;
    }
}
