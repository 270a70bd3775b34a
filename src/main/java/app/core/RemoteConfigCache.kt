package app.core

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request

/**
 * The live screen's channel overlays from the project's server (`v1/live/overlays` under
 * AppHelper.preferenceSyncUrl, HTTPS only, as the sports guide and the dashboard home): the logo
 * rule and the EPG title rule per channel id. CachedFetchCoroutine refreshes them at most every
 * 45 s under [mutex].
 */
object RemoteConfigCache {
    @JvmField val mutex = Mutex()
    @Volatile @JvmField var expiry = 0L
    @Volatile @JvmField var logoOverlays: Map<Int, LogoRule> = emptyMap()
    @Volatile @JvmField var epgOverlays: Map<Int, ChannelEpgTitleRule> = emptyMap()

    /** The overlays' JSON body; a missing base URL or a failed request throws IOException. */
    suspend fun loader(): String = withContext(Dispatchers.IO) {
        val base = AppHelper.preferenceSyncUrl?.toHttpUrlOrNull()?.takeIf { it.isHttps }
            ?: throw IOException("Overlays unavailable")
        val request = Request.Builder().url(base.newBuilder().addPathSegments("v1/live/overlays").build()).get().build()
        RetrofitProvider.httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            response.body?.string().orEmpty()
        }
    }
}

/** Channel overlay rules are lookups in [RemoteConfigCache], refreshed first when it is stale. */
object ChannelEpgTitleCache {
    suspend fun lookupEpgTitle(channelId: Int): ChannelEpgTitleRule? =
        CachedFetchCoroutine(RemoteConfigCache, { id -> RemoteConfigCache.epgOverlays[id] }, channelId)() as ChannelEpgTitleRule?
}

object LogoRuleRepository {
    suspend fun lookup(channelId: Int): LogoRule? =
        CachedFetchCoroutine(RemoteConfigCache, { id -> RemoteConfigCache.logoOverlays[id] }, channelId)() as LogoRule?
}
