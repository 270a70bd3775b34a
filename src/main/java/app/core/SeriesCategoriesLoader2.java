/*
 * Coroutine body that returns series categories from the local data cache, but only when the cache
 * was written for the same user and the same API server as now. A mismatch on either, or a missing
 * or empty list, returns null. Every read happens under the lock of DataCacheManager.INSTANCE, so
 * it is serialized with any other code that locks that object.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import android.content.Context;
import android.content.SharedPreferences;

import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.ArrayList;

import kotlinx.coroutines.CoroutineScope;

public final class SeriesCategoriesLoader2 extends SuspendLambda implements BinaryFunction {

    public final Context context;

    public final String userId;

    /**
     * Arity 2 tells SuspendLambda that this body takes a scope and a continuation.
     */
    public SeriesCategoriesLoader2(Context context, String userId, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.userId = userId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SeriesCategoriesLoader2(this.context, this.userId, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SeriesCategoriesLoader2) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        DataCacheManager cacheManager = DataCacheManager.INSTANCE;
        Context appCtx = this.context;
        String currentUserId = this.userId;
        synchronized (cacheManager) {
            SharedPreferences prefs = appCtx.getSharedPreferences("mooda_data_cache", 0);
            // Both ids go through the same sanitizer with the same limit of 128, so they are
            // compared on equal terms. Any difference ends the lookup with null.
            String cachedUser = InputSanitizer.stripWhitespace(128, prefs.getString("last_user", ""));
            String sanitizedUser = InputSanitizer.stripWhitespace(128, currentUserId);
            if (!cachedUser.equals(sanitizedUser)) {
                return null;
            }

            String cachedServer = InputSanitizer.sanitizeUrlOrDefault(prefs.getString("last_server", ""), "");
            String apiServer = InputSanitizer.sanitizeUrlOrDefault(NativeUtils.INSTANCE.getApiUrl(), "");

            // Trailing slashes are dropped from both URLs, so a base stored with a slash matches
            // the same base without one.
            if (StringUtils3.endsWith(cachedServer, "/", false)) {
                cachedServer = StringUtils2.stripTrailingSlash(cachedServer);
            }
            if (StringUtils3.endsWith(apiServer, "/", false)) {
                apiServer = StringUtils2.stripTrailingSlash(apiServer);
            }

            // A cache with no recorded server passes this check. One recorded for a different
            // server is rejected.
            if (!cachedServer.isEmpty() && !cachedServer.equals(apiServer)) {
                return null;
            }

            long timestamp = prefs.getLong("series_categories_timestamp", 0L);
            if (timestamp != 0L) {
                long ageMs = System.currentTimeMillis() - timestamp;
                long ttlMs = 86400000L;
                boolean isExpired = ageMs == ttlMs || ageMs > ttlMs;
            }

            ArrayList categories = cacheManager.getSeriesCategories(appCtx, null);
            int categoryCount = 0;
            if (categories != null) {
                boolean isEmpty = categories.isEmpty();
                categoryCount = categories.size();
            }

            // Null stands for both a missing list and an empty one.
            return (categories != null && !categories.isEmpty()) ? categories : null;
        }
    }
}
