/*
 * Suspend lambda that captures a context, path, user id and id set, then reads a filtered Series
 * list through VodCatalogDiskCache. create copies the captured values into a fresh instance bound
 * to the given continuation, and invoke builds that instance and runs its body at once.
 */
package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.Continuation;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

// Coroutine body that loads the "series" list.
public final class SeriesFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final String path;
    public final String userId;
    /**
     * Series ids to keep, compared as strings; an empty set makes the filter reject every item.
     */
    public final Set filters;

    public SeriesFetchCoroutine(Context context, String path, String userId, Set filters, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.path = path;
        this.userId = userId;
        this.filters = filters;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Set set = this.filters;
        return new SeriesFetchCoroutine(this.context, this.path, this.userId, set, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesFetchCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineContext coroutineContext = this.getContext();
        Gson gson = VodCatalogDiskCache.gson;
        EnsureActiveAction progress = new EnsureActiveAction(coroutineContext, 12);
        Set ids = this.filters;
        // Turns each item's series id into a String before the lookup, so id 42 matches "42" in
        // the set but not an Integer 42.
        Function1<Object, Boolean> filter = item -> ids.contains(String.valueOf(((Series) item).getSeriesId()));
        String str = this.userId;
        // The list key is always "series"; path and userId pass through unchanged, and items are
        // parsed as Series.
        return VodCatalogDiskCache.loadFilteredList(this.context, "series", this.path, str, Series.class, progress, filter);
    }
}
