/*
 * Decides on a coroutine whether the cache in the mooda_data_cache preferences still belongs to
 * the current user and server and holds both cached payloads. If it does, VOD categories are
 * loaded. The check runs inside DataCacheManager's monitor, and the load runs after the monitor is
 * released. The result is a SelectedItem of the Boolean verdict and the category list, which is
 * null when the verdict is false.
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

public final class CacheValidationCoroutine extends SuspendLambda implements BinaryFunction {
    public final Context context;
    /**
     * The shared manager serves both as the lock for the check and as the source of cached data.
     */
    public final DataCacheManager lock = DataCacheManager.instance;
    public final ModernVodFragment fragment;

    public CacheValidationCoroutine(Context context, ModernVodFragment modernVodFragment, Continuation continuation2) {
        super(2, continuation2);
        this.context = context;
        this.fragment = modernVodFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new CacheValidationCoroutine(this.context, this.fragment, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CacheValidationCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt2.throwUnchecked(obj);
        DataCacheManager dataCacheManager = this.lock;
        Context context = this.context;
        String str = this.fragment.username;
        ArrayList vodCategories = null;
        boolean z;
        synchronized (dataCacheManager) {
            z = false;
            SharedPreferences sharedPreferences = context.getSharedPreferences("mooda_data_cache", 0);
            StringSanitizer stringSanitizer = InputSanitizer.controlCharPattern;
            // Both names go through the same stripWhitespace(128, ...) call, so they are compared
            // in one normalized form. A stored user missing from preferences reads as an empty
            // string.
            if (InputSanitizer.stripWhitespace(128, sharedPreferences.getString("last_user", "")).equals(InputSanitizer.stripWhitespace(128, str))) {
                String sanitizeUrlOrDefault = InputSanitizer.sanitizeUrlOrDefault(sharedPreferences.getString("last_server", ""), "");
                String sanitizeUrlOrDefault2 = InputSanitizer.sanitizeUrlOrDefault(NativeUtils.INSTANCE.getApiUrl(), "");
                // Trailing slashes are removed from both URLs, so a stored server ending in a
                // slash still equals the same API URL without one.
                if (StringUtils3.endsWith(sanitizeUrlOrDefault, "/", false)) {
                    sanitizeUrlOrDefault = StringUtils2.stripTrailingSlash(sanitizeUrlOrDefault);
                }
                if (StringUtils3.endsWith(sanitizeUrlOrDefault2, "/", false)) {
                    sanitizeUrlOrDefault2 = StringUtils2.stripTrailingSlash(sanitizeUrlOrDefault2);
                }
                // An empty stored server is accepted for any API URL.
                if (sanitizeUrlOrDefault.length() <= 0 || sanitizeUrlOrDefault.equals(sanitizeUrlOrDefault2)) {
                    long j = sharedPreferences.getLong("vod_categories_timestamp", 0L);
                    long j2 = sharedPreferences.getLong("channels_timestamp", 0L);
                    long currentTimeMillis = System.currentTimeMillis();
                    // The cache age is compared but not enforced.
                    if (j != 0L) {
                        int ageCompare = Long.compare(currentTimeMillis - j, 86400000L);
                    }
                    if (j2 != 0L) {
                        int ageCompare = Long.compare(currentTimeMillis - j2, 86400000L);
                    }
                    boolean hasCategories = dataCacheManager.hasCachedPayload(context, sharedPreferences, "vod_categories");
                    boolean hasChannels = dataCacheManager.hasCachedPayload(context, sharedPreferences, "channels");
                    // Categories and channels must both be cached; if either is missing, the
                    // verdict stays false.
                    if (hasCategories && hasChannels) {
                        z = true;
                    }
                }
            }
        }
        Boolean valueOf = Boolean.valueOf(z);
        if (z) {
            // Called only after a true verdict and outside the synchronized block.
            vodCategories = this.lock.getVodCategories(this.context, null);
        }
        return new SelectedItem(valueOf, vodCategories);
    }
}
