/*
 * Refreshes the cache's logo and EPG overlay maps from its loader once the expiry time has passed,
 * then runs the block with the attempt limit while still holding the cache's mutex, so concurrent
 * calls are serialized. A successful load and a failed one both set expiry 45 seconds ahead, so a
 * failure is not retried sooner.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal class CachedFetchCoroutine(
    private val cache: RemoteConfigCache,
    private val block: (Int) -> Any?,
    private val maxAttempts: Int,
) {
    suspend operator fun invoke(): Any? {
        return cache.mutex.withLock {
            if (System.currentTimeMillis() >= cache.expiry) {
                try {
                    val body = cache.loader()
                    // A body longer than 2097152 characters fails this check and falls into the
                    // generic catch, which leaves both maps empty.
                    require(body.length <= 2097152)
                    val response = JSONObject(body)
                    // A missing or false "success" flag is treated as a failure in the same way.
                    require(response.optBoolean("success", false))
                    // Each overlay is parsed separately, so one that fails to parse becomes empty
                    // without discarding the other.
                    cache.logoOverlays = runCatching {
                        RemoteConfigParser.parseLogoOverlays(body)
                    }.getOrDefault(emptyMap())
                    cache.epgOverlays = runCatching {
                        RemoteConfigParser.parseEpgOverlays(body)
                    }.getOrDefault(emptyMap())
                    cache.expiry = System.currentTimeMillis() + 45000L
                } catch (error: CancellationException) {
                    // Cancellation is rethrown before the generic catch can handle it, leaving
                    // expiry unchanged so the next call loads again.
                    throw error
                } catch (error: Exception) {
                    // Any load or parse failure leaves empty overlays until the next refresh.
                    cache.logoOverlays = emptyMap()
                    cache.epgOverlays = emptyMap()
                    cache.expiry = System.currentTimeMillis() + 45000L
                }
            }
            block(maxAttempts)
        }
    }
}
