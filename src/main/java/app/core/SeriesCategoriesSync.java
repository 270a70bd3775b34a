/*
 * Coroutine body that writes the series categories snapshot to disk through VodCatalogDiskCache
 * for one account key, server URL and userName list. create copies the four captured values into a
 * new instance bound to the given continuation. invoke builds that instance, runs invokeSuspend
 * once with Unit, and returns Unit whatever the body does.
 */
package app.core;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class SeriesCategoriesSync extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String accountKey;
    public final String serverUrl;
    public final List userName;

    public SeriesCategoriesSync(Context context2, String str, String str2, List list, Continuation continuation) {
        super(2, continuation);
        this.context = context2;
        this.accountKey = str;
        this.serverUrl = str2;
        this.userName = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.serverUrl;
        List list = this.userName;
        return new SeriesCategoriesSync(this.context, this.accountKey, str, list, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The CoroutineScope argument is only cast; the body never reads it.
        SeriesCategoriesSync required = (SeriesCategoriesSync) create((CoroutineScope) obj, (Continuation) obj2);
        Unit necessary = Unit.INSTANCE;
        required.invokeSuspend(necessary);
        return necessary;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result handed to the lambda is rethrown here, before anything is saved.
        ResultKt.throwOnFailure(obj);
        CoroutineContext context2 = getContext();
        Gson gson = VodCatalogDiskCache.gson;
        // The snapshot goes under the fixed name series_categories with false as the flag
        // argument, and the EnsureActiveAction is built from this coroutine's own context.
        VodCatalogDiskCache.saveSnapshot(this.context, "series_categories", this.accountKey, this.serverUrl, this.userName, false, new EnsureActiveAction(context2, 8));
        return Unit.INSTANCE;
    }
}
