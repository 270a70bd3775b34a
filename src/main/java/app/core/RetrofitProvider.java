/*
 * Builds the shared HTTP and JSON stack once, in the static initializer, and hands out Retrofit
 * ApiService instances. The base URL comes from NativeUtils.getApiUrl, with a built-in fallback
 * when that string is empty. One OkHttpClient and a lenient Gson, set up with the Safe numeric
 * adapters and CatalogueShapeAdapterFactory, back the default api. getApi and getAltApi build
 * further services per URL through createApi and cache them in separate maps; the alternate map
 * uses a client that is created lazily on first use.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renmerix.mooda.tv.api.CatalogueShapeAdapterFactory;
import com.renmerix.mooda.tv.api.SafeDoubleAdapter;
import com.renmerix.mooda.tv.api.SafeFloatAdapter;
import com.renmerix.mooda.tv.api.SafeIntAdapter;
import com.renmerix.mooda.tv.api.SafeLongAdapter;
import com.renmerix.mooda.tv.activities.UserAgentInterceptor;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitProvider {
    public static final String baseUrl;
    public static final ApiService api;
    public static final ConcurrentHashMap apiCache;
    public static final ConcurrentHashMap altApiCache;
    public static final SynchronizedLazy secondaryHttpClientLazy;
    public static final OkHttpClient httpClient;
    public static final Gson gson;
    public static final SynchronizedLazy primaryApiLazy;

    public static final ApiService getApi(String urlOverride) {
        // An empty override resolves to baseUrl but is cached in apiCache, so it yields a
        // different instance from the static api field.
        return createApi(urlOverride, apiCache, httpClient);
    }

    public static final ApiService getAltApi(String urlOverride) {
        return createApi(urlOverride, altApiCache, (OkHttpClient) secondaryHttpClientLazy.getValue());
    }

    public static ApiService createApi(String urlOverride, ConcurrentHashMap cache, OkHttpClient httpClient2) {
        String effectiveUrl;
        // urlOverride must be non-null. A missing trailing slash is added because Retrofit
        // requires base URLs to end in '/', so "host/api" and "host/api/" share one cache entry.
        if (urlOverride.length() > 0) {
            effectiveUrl = !kotlin.text.StringsKt.endsWith(urlOverride, "/", false) ? urlOverride + "/" : urlOverride;
        } else {
            effectiveUrl = baseUrl;
        }
        ApiService cached = (ApiService) cache.get(effectiveUrl);
        if (cached != null) {
            return cached;
        }
        Retrofit retrofit = new Retrofit.Builder().baseUrl(effectiveUrl).client(httpClient2).addConverterFactory(GsonConverterFactory.create(gson)).build();
        ApiService apiService = retrofit.create(ApiService.class);
        // Two threads may both build a service for a new URL. putIfAbsent keeps whichever was
        // stored first and the other caller returns that one, so each map holds a single instance
        // per URL.
        ApiService existing = (ApiService) cache.putIfAbsent(effectiveUrl, apiService);
        return existing == null ? apiService : existing;
    }

    static {
        String nativeUrl = NativeUtils.INSTANCE.getApiUrl();
        String implementation = nativeUrl.length() > 0 ? nativeUrl : null;
        if (implementation == null) {
            implementation = "http://127.0.0.1/";
        }
        baseUrl = implementation;
        IndexedInterceptor bVar = new IndexedInterceptor(0);
        IndexedInterceptor bVar2 = new IndexedInterceptor(1);
        // Connect, read and write timeouts are 30 seconds each. OkHttp runs application
        // interceptors in the order they were added, so the two IndexedInterceptor instances run
        // before UserAgentInterceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).addInterceptor(bVar).addInterceptor(bVar2).addInterceptor(new UserAgentInterceptor()).build();
        httpClient = okHttpClient;
        // Each Safe adapter is registered for both the primitive and the boxed type, so fields
        // declared either way use it.
        Gson gsonCreate = new GsonBuilder().setLenient().registerTypeAdapterFactory(new CatalogueShapeAdapterFactory()).registerTypeAdapter(Double.TYPE, new SafeDoubleAdapter()).registerTypeAdapter(Double.class, new SafeDoubleAdapter()).registerTypeAdapter(Float.TYPE, new SafeFloatAdapter()).registerTypeAdapter(Float.class, new SafeFloatAdapter()).registerTypeAdapter(Integer.TYPE, new SafeIntAdapter()).registerTypeAdapter(Integer.class, new SafeIntAdapter()).registerTypeAdapter(Long.TYPE, new SafeLongAdapter()).registerTypeAdapter(Long.class, new SafeLongAdapter()).create();
        gson = gsonCreate;
        Retrofit retrofitBuild = new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gsonCreate)).build();
        api = retrofitBuild.create(ApiService.class);
        primaryApiLazy = new SynchronizedLazy(PrimaryApiInitializer.INSTANCE);
        apiCache = new ConcurrentHashMap();
        altApiCache = new ConcurrentHashMap();
        secondaryHttpClientLazy = new SynchronizedLazy(SecondaryClientInitializer.INSTANCE);
    }
}
