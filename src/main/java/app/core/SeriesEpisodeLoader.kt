package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

/** Loads a series' seasons and episodes, retried, one request at a time per owner. */
class SeriesEpisodeLoader(private val scope: CoroutineScope) {
    private var job: Job? = null
    var generation: Long = 0L
    val timeoutMs = 25_000L
    val retryDelayMs = 1_500L
    val debounceMs = 350L
    /** The attempts of the last load (at most three), for the error report. */
    internal var sourceGroups: List<LoadAttempt> = emptyList()

    /**
     * Advancing generation and dropping the job leaves the previous attempt holding a stale
     * generation.
     */
    fun cancel() {
        generation += 1L
        job?.cancel()
        job = null
    }

    fun load(
        seriesId: Any,
        hardRefresh: Boolean,
        fetchSeriesInfo: suspend (Any, Boolean) -> Response<ApiBody>,
        buildLabel: (Int) -> Any?,
        onLoadingVisibility: (Boolean) -> Any?,
        onLoadSuccess: (MappingResult) -> Any?,
        onLoadError: (FetchFailure, Boolean) -> Any?
    ) {
        // Each load cancels any running attempt and clears its attempts before loading is
        // reported.
        cancel()
        sourceGroups = emptyList()
        val attemptGeneration = generation
        onLoadingVisibility(true)
        val pz = RetryingFetchJob(
            hardRefresh,
            attemptGeneration,
            this,
            buildLabel,
            onLoadError,
            onLoadingVisibility,
            fetchSeriesInfo,
            seriesId,
            onLoadSuccess
        )
        // The job is created lazily and started at once, before it is stored in job.
        job = scope.launch(start = CoroutineStart.LAZY) { pz.run() }.also { it.start() }
    }
}
