package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PairingSession(private val scope: CoroutineScope) {
    private var job: Job? = null
    var generation: Long = 0L
    val timeoutMs = 25_000L
    val retryDelayMs = 1_500L
    val debounceMs = 350L
    internal var pendingActions: List<PendingAction> = emptyList()

    /**
     * Advancing generation and dropping the job leaves the previous attempt holding a stale
     * generation.
     */
    fun invalidate() {
        generation += 1L
        job?.cancel()
        job = null
    }

    fun startAttempt(
        attempts: Int,
        force: Boolean,
        onResult: BinaryFunction,
        onError: (Boolean) -> Unit,
        onLoading: (Boolean) -> Unit,
        onUpdate: (Any?) -> Unit,
        fetch: suspend CoroutineScope.() -> Any?
    ) {
        // Each start cancels any running attempt and clears its pending actions before loading is
        // reported.
        invalidate()
        pendingActions = emptyList()
        val attemptGeneration = generation
        onLoading(true)
        val pz = RetryingFetchJob(
            force,
            attemptGeneration,
            this,
            onError,
            fetch,
            onLoading,
            onResult,
            attempts,
            onUpdate
        )
        // The job is created lazily and started at once, before it is stored in job.
        job = scope.launch(start = CoroutineStart.LAZY, block = pz).also { it.start() }
    }
}
