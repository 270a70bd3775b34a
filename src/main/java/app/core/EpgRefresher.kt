/*
 * Fetches and caches EPG data for one source name, history range and channel in the cache shared
 * through storeRef. A striped mutex serialises refreshes of the same cache key while other keys
 * proceed in parallel. The cache map and lastSyncTime are only touched under storeRef.lock. An
 * unexpired entry is returned unless force is set; otherwise the data is fetched, parsed and given
 * a new expiry. The result is stored only if lastSyncTime has not changed since the start.
 */
package app.core

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EpgRefresher(
    private val sourceName: String,
    private val source: HistoryRange,
    private val storeRef: EpgRepository,
    private val channelKey: String,
    private val force: Boolean
) {
    suspend fun refresh(scope: CoroutineScope): EpgData? {
        val tzOffset = storeRef.timeZoneOffsetHours
        val priority = EpgRepository.languagePriority(channelKey)
        val cacheKey = "$sourceName:$source:$priority:$tzOffset"
        // Masking with Int.MAX_VALUE clears the sign bit so the index is never negative, e.g. hash
        // -5 becomes 2147483643 before the modulo; equal keys always get the same mutex, distinct
        // keys may share one.
        val mutex = storeRef.mutexes[(cacheKey.hashCode() and Int.MAX_VALUE) % storeRef.mutexes.size]

        return mutex.withLock {
            var cachedData: CacheEntry2? = null
            var startingSyncTime = 0L

            // lastSyncTime is captured here so the write below can tell whether the cache was
            // reset while the fetch ran.
            synchronized(storeRef.lock) {
                cachedData = storeRef.cache[cacheKey]
                startingSyncTime = storeRef.lastSyncTime
            }

            val currentCache = cachedData
            // storeRef.scope() is used as the current time in milliseconds, the same clock the
            // expiry values are built from.
            if (!force && currentCache != null && storeRef.scope() < currentCache.expiry) {
                return@withLock currentCache.data
            }

            val fresh = try {
                val rawBody = storeRef.fetchEpg(sourceName, source)
                val parsed = rawBody?.let { storeRef.parseEpgResponse(sourceName, channelKey, it) }
                // An empty program list counts as a failed fetch, so the previous data is kept.
                if (parsed?.getPrograms()?.isNotEmpty() == true) parsed else null
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                Log.w("EpgManager", "EPG refresh failed for $sourceName (${e.javaClass.simpleName})")
                null
            }

            // Throws if the scope was cancelled during the fetch, before anything is written to
            // the cache.
            scope.ensureActive()

            val nowMillis = storeRef.scope()

            // Holds the latest program end in milliseconds, or null when the fetch failed.
            val minEndTime = fresh?.getPrograms()?.let { programs ->
                if (programs.isEmpty()) {
                    Long.MAX_VALUE
                } else {
                    var maxEnd: Long? = null
                    for (element in programs) {
                        // endTime is treated as seconds, so it is scaled to milliseconds to compare
                        // with nowMillis.
                        val endTime = element.endTime * 1000L
                        if (maxEnd == null || maxEnd < endTime) {
                            maxEnd = endTime
                        }
                    }
                    maxEnd ?: Long.MAX_VALUE
                }
            }

            val updatedEntry = if (fresh != null) {
                // ARCHIVE always expires in 2 hours; otherwise the entry lives until the earlier
                // of 2 hours and the last program's end, e.g. an end 30 minutes away gives 30
                // minutes, one 5 hours away gives 2 hours, and an end already past gives 5
                // minutes.
                val retryTime = when (source) {
                    HistoryRange.ARCHIVE -> nowMillis + (2 * 60 * 60 * 1000L)
                    else -> {
                        if (minEndTime != null && minEndTime > nowMillis) {
                            minOf(nowMillis + (2 * 60 * 60 * 1000L), minEndTime)
                        } else {
                            nowMillis + (5 * 60 * 1000L)
                        }
                    }
                }
                CacheEntry2(fresh, retryTime, nowMillis)
            } else {
                // On failure the old data, possibly null, and its fetchedAt are kept, with a retry
                // after 5 minutes.
                CacheEntry2(currentCache?.data, nowMillis + (5 * 60 * 1000L), currentCache?.fetchedAt ?: nowMillis)
            }

            synchronized(storeRef.lock) {
                // The cache was reset during the fetch: keep what is stored now instead of this result
                if (startingSyncTime != storeRef.lastSyncTime) {
                    storeRef.cache[cacheKey]?.data
                } else {
                    storeRef.cache[cacheKey] = updatedEntry
                    // Each write adds at most one key, so evicting the single entry with the
                    // oldest fetchedAt keeps the map at 2048 entries or fewer.
                    if (storeRef.cache.size > 2048) {
                        val oldest = storeRef.cache.entries.minByOrNull { it.value.fetchedAt }
                        if (oldest != null) {
                            storeRef.cache.remove(oldest.key)
                        }
                    }
                    updatedEntry.data
                }
            }
        }
    }
}
