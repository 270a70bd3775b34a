/*
 * Coroutine body that loads a cached series list. The constructor captures the context, cache key,
 * scope and refresh flag. create copies them onto a new continuation, and invoke builds that copy
 * and runs invokeSuspend with Unit. invokeSuspend hands the resume value to
 * TvHelpers.throwUnchecked, then calls VodCatalogDiskCache.loadSnapshot under the "series" name.
 * It passes the list type from SeriesListType and an EnsureActiveAction bound to the current
 * coroutine context, and returns that call's result directly.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

import kotlin.Unit;

import android.content.Context;

import com.google.gson.Gson;
import com.renmerix.mooda.tv.utils.SeriesListType;

import java.lang.reflect.Type;

import kotlinx.coroutines.CoroutineScope;

public final class SeriesCacheLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String cacheKey;
    public final String cacheScope;
    public final boolean forceRefresh;

    public SeriesCacheLoader(Context context, String cacheKey, String cacheScope, boolean forceRefresh, Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the completion continuation.
        super(2, continuation);
        this.context = context;
        this.cacheKey = cacheKey;
        this.cacheScope = cacheScope;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesCacheLoader(this.context, this.cacheKey, this.cacheScope, this.forceRefresh, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SeriesCacheLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        CoroutineContext context = getContext();
        Gson gson = VodCatalogDiskCache.gson;
        Type type = new SeriesListType().getType();
        return VodCatalogDiskCache.loadSnapshot(this.context, "series", this.cacheKey, this.cacheScope, type, this.forceRefresh, new EnsureActiveAction(context, 9));
    }
}
