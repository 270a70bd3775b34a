/*
 * Coroutine body of two arguments that loads the cached series-category list for one profile and
 * server from disk. invoke builds a fresh instance bound to the given continuation through create,
 * then runs invokeSuspend. invokeSuspend reads the snapshot through VodCatalogDiskCache with a
 * Gson list type and returns its result.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.content.Context;

import com.google.gson.Gson;
import com.renmerix.mooda.tv.utils.SeriesCategoryListType;

import java.lang.reflect.Type;

import kotlinx.coroutines.CoroutineScope;

public final class SeriesCategoriesFetcher3 extends SuspendLambda implements BinaryFunction {
    public final Context context;
    public final String profileId;
    public final String serverUrl;

    public SeriesCategoriesFetcher3(Context context, String profileId, String serverUrl, Continuation completion) {
        // Arity 2 matches invoke's scope and continuation arguments.
        super(2, completion);
        this.context = context;
        this.profileId = profileId;
        this.serverUrl = serverUrl;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SeriesCategoriesFetcher3(this.context, this.profileId, this.serverUrl, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SeriesCategoriesFetcher3) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        CoroutineContext coroutineContext = getContext();
        Gson gson = VodCatalogDiskCache.gson;
        Type type = new SeriesCategoryListType().getType();
        // Built from the context of this running coroutine rather than a captured one.
        EnsureActiveAction trySerialize = new EnsureActiveAction(coroutineContext, 10);
        // The snapshot is requested by the name 'series_categories' together with profileId and
        // serverUrl, and is decoded as the series-category list type.
        return VodCatalogDiskCache.loadSnapshot(this.context, "series_categories", this.profileId, this.serverUrl, type, false, trySerialize);
    }
}
