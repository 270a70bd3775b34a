package app.core;

import kotlin.Unit;

import android.content.Context;

import com.google.gson.Gson;
import com.renmerix.mooda.tv.utils.VodCatalogDiskCache$series$2$1;

import java.lang.reflect.Type;

import kotlinx.coroutines.CoroutineScope;

/**
 * This is a two-argument suspend lambda. It loads the cached series snapshot using the captured
 * context, key, scope and refresh flag.
 */
public final class SeriesCacheLoader extends SuspendLambda implements TwoArgFunction {
    public final Context context;
    public final String cacheKey;
    public final String cacheScope;
    public final boolean forceRefresh;

    public SeriesCacheLoader(Context context, String cacheKey, String cacheScope, boolean forceRefresh, Continuation2 continuation) {
        super(2, continuation);
        this.context = context;
        this.cacheKey = cacheKey;
        this.cacheScope = cacheScope;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 continuation) {
        // Each start gets a fresh instance with the same captured arguments, so separate runs
        // never share continuation state.
        return new SeriesCacheLoader(this.context, this.cacheKey, this.cacheScope, this.forceRefresh, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // A new instance is built and started with Unit as its initial result.
        return ((SeriesCacheLoader) create((CoroutineScope) scope, (Continuation2) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        ContextChain context = getContext();
        Gson gson = VodCatalogDiskCache.gson;
        Type type = new VodCatalogDiskCache$series$2$1().getType();
        // "series" selects the catalog section. forceRefresh is passed through unchanged.
        return VodCatalogDiskCache.loadSnapshot(this.context, "series", this.cacheKey, this.cacheScope, type, this.forceRefresh, new EnsureActiveAction(context, 9));
    }
}
