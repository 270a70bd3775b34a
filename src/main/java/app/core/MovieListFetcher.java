/*
 * Coroutine body that saves a movies catalog snapshot to the disk cache for one query, language
 * and id list. invoke builds a fresh copy through create with the given completion and runs
 * invokeSuspend on it with Unit. invokeSuspend then passes the captured Android context, query,
 * language and ids under the "movies" key to VodCatalogDiskCache.saveSnapshot, together with an
 * action built from this coroutine's context.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class MovieListFetcher  extends SuspendLambda implements BinaryFunction {

    public final Context context;
    public final String query;
    public final String language;
    public final List ids;


    public MovieListFetcher(Context ctx, String query, String language, List ids, Continuation completion) {
        // Arity 2 matches invoke's two arguments, the scope and the continuation.
        super(2, completion);
        this.context = ctx;
        this.query = query;
        this.language = language;
        this.ids = ids;
    }

    @Override
    public final Continuation create(Object functionCall, Continuation completion) {
            return new MovieListFetcher(context, query, language, ids, completion);
        }

    @Override
    public final Object invoke(Object controller, Object o2) {
       // The copy keeps this instance's captured fields and uses o2 as its completion; the scope
       // itself is not stored.
       MovieListFetcher fetcher = (MovieListFetcher) create((CoroutineScope) controller, (Continuation) o2);
            Unit unit = Unit.INSTANCE;
            fetcher.invokeSuspend(unit);
            return unit;
        }

    @Override
    public final Object invokeSuspend(Object serverResponse) {
            TvHelpers.throwUnchecked(serverResponse);
            CoroutineContext context = this.getContext();
            Gson mapping = VodCatalogDiskCache.gson;
            // Built from the running coroutine's context with the constant 6 and handed to
            // saveSnapshot as its final argument.
            EnsureActiveAction response = new EnsureActiveAction(context, 6);
            VodCatalogDiskCache.saveSnapshot(this.context, "movies", this.query, this.language, this.ids, true, response);

            return Unit.INSTANCE;
        }
}
