/*
 * Coroutine body that loads the "series" category list from VodCatalogDiskCache, using the
 * captured server address and credentials. invoke builds a fresh copy through create and runs
 * invokeSuspend on it with Unit. invokeSuspend returns whatever loadCategoryList yields, and the
 * shown body has no suspension point of its own.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import com.google.gson.Gson;

import kotlinx.coroutines.CoroutineScope;

public final class SeriesFetcher2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String url;
    public final String username;
    public final String password;

    public SeriesFetcher2(Context context, String str, String str2, String str3, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.url = str;
        this.username = str2;
        this.password = str3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each invocation gets its own instance bound to the given continuation, so the same
        // lambda can be started more than once.
        return new SeriesFetcher2(this.context, this.url, this.username, this.password, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesFetcher2) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the resume value carries a failure, before any loading starts.
        ResultKt.throwOnFailure(obj);
        CoroutineContext jobContext = getContext();
        Gson gson = VodCatalogDiskCache.gson;
        // The current coroutine context is handed to the loader inside EnsureActiveAction. The
        // lambda casts each item to Series and maps it to its category id.
        return VodCatalogDiskCache.loadCategoryList(this.context, "series", this.url, this.username, this.password, Series.class, new EnsureActiveAction(jobContext, 11), item -> ((Series) item).getCategoryId());
    }
}
