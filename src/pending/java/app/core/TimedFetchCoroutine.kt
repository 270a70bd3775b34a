/*
 * Runs ModernSeriesFetcher for the fragment and cancels it with TimeoutCancellationException after
 * 25 seconds.
 */
package app.core

import kotlinx.coroutines.withTimeout

class TimedFetchCoroutine(
    private val api: ApiService,
    private val fragment: app.core.ModernSeriesFragment
) {
    suspend fun run(): Any? = withTimeout(25_000L) {
        ModernSeriesFetcher(api, fragment).run()
    }
}
