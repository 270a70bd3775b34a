/*
 * Runs a remote series load as one full attempt or as three attempts (two non-full, then one
 * full), with each request bounded by config.timeoutMs. Each response's episode groups are
 * filtered and then mapped through SeasonGrouper.groupBySeason. After every suspension, requestId
 * is compared with config.generation, and a mismatch returns silently without further callbacks.
 * Every attempt appends a LoadAttempt to debugAttempts, and the list is republished into
 * config.sourceGroups. Success goes to onSuccess, and the last failure goes to reporter. While the
 * request is current, onComplete(false) follows either outcome and also runs before any thrown
 * error is rethrown.
 */
package app.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import retrofit2.Response

/**
 * Performs the retried remote load in order, calls [onComplete] on each
 * terminal path while the request is still current, and stops immediately
 * when the request is no longer current.
 */
internal class RetryingFetchJob(
    private val singleAttempt: Boolean,
    private val requestId: Long,
    private val config: SeriesEpisodeLoader,
    private val transform: (Int) -> Any?,
    private val reporter: (FetchFailure, Boolean) -> Any?,
    private val onComplete: (Boolean) -> Any?,
    private val service: suspend (Any, Boolean) -> Response<ApiBody>,
    private val seriesId: Any,
    private val onSuccess: (MappingResult) -> Any?,
) {
    /** Reports success or the final failure at most once. */
    suspend fun run() {
        // The capacity of 3 matches the largest attempt list built below.
        val debugAttempts = ArrayList<LoadAttempt>(3)
        try {
        // Each element is the fullMode flag passed to service, so the three-attempt plan sends
        // false, false, true.
        val attempts = if (singleAttempt) listOf(true) else listOf(false, false, true)
        for (attemptIndex in attempts.indices) {
            val fullMode = attempts[attemptIndex]
            currentCoroutineContext().ensureActive()
            // A stale request returns from inside the try without reaching any callback, because
            // the outer catch handles only throwables and not returns.
            if (requestId != config.generation) return
            val attemptNumber = attemptIndex + 1

            // Becomes the failure phase prefix, so an exception yields "request_error" before the
            // body is read and "mapping_error" after.
            var phase = "request"
            var exceptionType: String? = "none"
            val attemptStart = System.nanoTime()
            var httpCode = 0
            var hasBody = false
            var hasSeasons = false
            var hasEpisodes = false
            // A value of -1 marks counts that were never reached, keeping them distinct from a
            // real zero.
            var sourceSeasons = -1
            var sourceGroups = -1
            var sourceEpisodes = -1
            var mappedEpisodes = -1
            var unmatchedGroups = -1
            var failure: FetchFailure? = null
            var success: MappingResult? = null
            try {
                // Only the request runs under the timeout; mapping happens after it returns.
                val response = withTimeout(config.timeoutMs) {
                    service(seriesId, fullMode)
                }
                // The generation is checked again because it may have changed while the request
                // was suspended.
                currentCoroutineContext().ensureActive()
                if (requestId != config.generation) return
                httpCode = response.code()
                val tree = response.body()
                hasBody = tree != null
                if (!response.isSuccessful) {
                    failure = FetchFailure("http_error", response.code(), 0, 0, 0, 0, 0, "none", emptyList<Any>())
                } else {
                    if (tree == null) {
                        failure = FetchFailure("null_body", 0, 0, 0, 0, 0, 0, "none", emptyList<Any>())
                    } else {
                        phase = "mapping"
                        val rawSeasons = tree.seasons
                        hasSeasons = rawSeasons != null
                        val seasons = rawSeasons ?: emptyList()
                        val rawGroups = tree.episodes
                        hasEpisodes = rawGroups != null
                        val rawEpisodes = rawGroups ?: emptyMap()
                        // The map is presized for the source group count and keeps the source key
                        // order.
                        val episodes = LinkedHashMap<Any?, List<ApiItem>>(MapCapacityUtil.mapCapacity(rawEpisodes.size))
                        for ((key, list) in rawEpisodes) {
                            val kept = ArrayList<ApiItem>()
                            for (item in list) {
                                // Items with a null or blank title are dropped. A title that
                                // parses to 0 or below, such as "0" or "-2", is also dropped,
                                // while a non-numeric title such as "Pilot" is kept.
                                val name = item.title?.trim().orEmpty()
                                if (name.isEmpty()) continue
                                val number = NumberParser.toIntOrNull(name)
                                if (number != null && number.toLong() <= 0L) continue
                                kept.add(item)
                            }
                            // The key is stored even when every item was dropped, so episodes.size
                            // still counts emptied groups.
                            episodes[key] = kept
                        }
                        sourceSeasons = seasons.size
                        sourceGroups = episodes.size
                        val mapping = SeasonGrouper.groupBySeason(seasons, episodes, transform)
                        sourceEpisodes = mapping.sourceEpisodes
                        mappedEpisodes = mapping.count
                        unmatchedGroups = mapping.unmatchedGroups
                        // A mapping counts as success only when it has at least one episode and at
                        // least one season.
                        if (mapping.count > 0 && mapping.seasons.isNotEmpty()) {
                            success = mapping
                        } else {
                            failure = FetchFailure(
                                when {
                                    // If both inputs are empty the cause is empty_payload. If
                                    // source episodes existed but none mapped it is
                                    // unmatched_episode_keys; otherwise it is no_episodes.
                                    seasons.isEmpty() && episodes.isEmpty() -> "empty_payload"
                                    mapping.sourceEpisodes > 0 -> "unmatched_episode_keys"
                                    else -> "no_episodes"
                                },
                                0,
                                seasons.size,
                                episodes.size,
                                mapping.sourceEpisodes,
                                0,
                                mapping.unmatchedGroups,
                                "none",
                                emptyList<Any>()
                            )
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // This catch must come before the CancellationException catch, since a timeout is
                // a subclass and would otherwise be rethrown as a cancellation.
                exceptionType = ErrorFormatter.describeCauseChain(e)
                failure = FetchFailure("timeout", 0, 0, 0, 0, 0, 0, "none", emptyList<Any>())
            } catch (e: CancellationException) {
                // Other cancellations propagate to the outer handler, which calls onComplete
                // before rethrowing.
                throw e
            } catch (e: Exception) {
                // Include the local failure phase (`request_error`,
                // `mapping_error`), not only the exception class name.
                exceptionType = ErrorFormatter.describeCauseChain(e)
                failure = FetchFailure(phase + "_error", 0, 0, 0, 0, 0, 0, ErrorFormatter.exceptionTypeName(e), emptyList<Any>())
            }
            currentCoroutineContext().ensureActive()
            if (requestId != config.generation) return

            // Elapsed nanoseconds are converted to milliseconds and clamped to one hour; for
            // example, 2,500,000,000 ns gives 2500.
            val attemptMs = ((System.nanoTime() - attemptStart) / 1_000_000L).coerceIn(0L, 3_600_000L)
            val resultPhase = when {
                success != null -> "loaded"
                else -> failure?.phase ?: "loaded"
            }
            debugAttempts += LoadAttempt(
                attemptNumber, fullMode, attemptMs, resultPhase, httpCode,
                sourceSeasons, sourceGroups, sourceEpisodes, mappedEpisodes, unmatchedGroups,
                exceptionType, hasBody, hasSeasons, hasEpisodes
            )
            @Suppress("UNCHECKED_CAST")
            config.sourceGroups = ErrorFormatter.takeFirstThree(debugAttempts) as List<LoadAttempt>

            if (success != null) {
                onSuccess(success)
                // The generation is checked again because onSuccess runs first and may leave this
                // request no longer current.
                if (requestId == config.generation) onComplete(false)
                return
            }
            if (attemptNumber == attempts.size) {
                // Each non-success branch above sets failure, so on the last attempt this value is
                // present.
                val diagnostic = failure ?: error("Required value was null.")
                // The report takes the HTTP code from this attempt rather than from the
                // diagnostic, and attaches the recorded attempts from config.sourceGroups.
                reporter(
                    FetchFailure(
                        diagnostic.phase,
                        httpCode,
                        diagnostic.sourceSeasons,
                        diagnostic.sourceGroups,
                        diagnostic.sourceEpisodes,
                        diagnostic.mappedEpisodes,
                        diagnostic.unmatchedGroups,
                        diagnostic.exceptionType,
                        config.sourceGroups,
                    ),
                    fullMode,
                )
                if (requestId == config.generation) onComplete(false)
                return
            }
            // The wait depends on the next attempt: debounceMs before a full attempt and
            // retryDelayMs otherwise, so the three-attempt plan waits retryDelayMs and then
            // debounceMs.
            delay(if (attempts[attemptIndex + 1]) config.debounceMs else config.retryDelayMs)
        }
        if (requestId == config.generation) onComplete(false)
        } catch (t: Throwable) {
            // Any throwable, cancellation included, still triggers completion for a current
            // request before it propagates.
            if (requestId == config.generation) onComplete(false)
            throw t
        }
    }

}
