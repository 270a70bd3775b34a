/*
 * A two-argument Kotlin suspend lambda that loads the cached movie category list through
 * VodCatalogDiskCache.loadSnapshot for a cache key and suffix. create binds a fresh instance with
 * the same context, key and suffix to a new continuation, and invoke runs create and then
 * invokeSuspend. invokeSuspend does the load, passing a Type for the category list and an
 * EnsureActiveAction built from the coroutine's context.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import com.google.gson.Gson;
import com.renmerix.mooda.tv.utils.MovieCategoryListType;

import java.lang.reflect.Type;

import kotlinx.coroutines.CoroutineScope;

public final class MovieCategoriesCacheCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Context context;

    public final String cacheKey;

    public final String cacheSuffix;

    public MovieCategoriesCacheCoroutine(Context context, String cacheKey, String cacheSuffix, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.cacheKey = cacheKey;
        this.cacheSuffix = cacheSuffix;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MovieCategoriesCacheCoroutine(this.context, this.cacheKey, this.cacheSuffix, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws ClassCastException;
        // create ignores the scope itself.
        return ((MovieCategoriesCacheCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes to TvHelpers.throwUnchecked before any work is done.
        TvHelpers.throwUnchecked(obj);
        CoroutineContext context = getContext();
        Gson gson = VodCatalogDiskCache.gson;
        // This Type tells loadSnapshot what the cached data decodes to.
        Type type = new MovieCategoryListType().getType();
        // The snapshot is named "movie_categories"; the false flag and the EnsureActiveAction made
        // from the coroutine context with kind 1 go to loadSnapshot unchanged, and its result is
        // this lambda's result.
        return VodCatalogDiskCache.loadSnapshot(this.context, "movie_categories", this.cacheKey, this.cacheSuffix, type, false, new EnsureActiveAction(context, 1));
    }
}
