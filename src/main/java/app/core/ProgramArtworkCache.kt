package app.core

import android.util.LruCache
import okhttp3.OkHttpClient

/**
 * The poster URLs found for programme titles (an empty string marks a title that has none) and
 * the client that searches for them; one per process, made by the first catch-up card.
 */
class ProgramArtworkCache(@JvmField val kind: Int) {
    @JvmField val posterCache = LruCache<String, String>(256)
    @JvmField val httpClient = OkHttpClient()

    companion object {
        @JvmField @Volatile var instance: ProgramArtworkCache? = null
    }
}
