package app.core

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BatchJobScheduler {

    internal var job: Job? = null
    internal var generation: Int = 0

    private val pendingIds = mutableSetOf<Int>()

    fun <T> schedule(
        lifecycleScope: LifecycleCoroutineScope,
        validFavoriteIds: Set<Int>,
        randomFavoriteIds: Set<Int?>,
        isValidCall: () -> Boolean,
        fetchFavoriteSeries: suspend (Set<Int>) -> Map<Int, T>,
        executeSplitAwareFullReset: (Map<Int, T>) -> Any?,
    ) {
        // At most 40 ids per call.
        require(validFavoriteIds.size <= 40) { "Failed requirement." }
        // Only one batch runs at a time; calls made while one is active are dropped, not queued.
        if (job?.isActive == true) return

        val idsToFetch = LinkedHashSet<Int>()
        for (id in validFavoriteIds) {
            // Skips ids that are already random favorites or still pending from an earlier batch.
            if (id !in randomFavoriteIds && id !in pendingIds) {
                idsToFetch += id
            }
        }
        if (idsToFetch.isEmpty()) return
        if (!isValidCall()) return

        pendingIds.addAll(idsToFetch)
        // The generation is captured at launch; reset() increments it, which sets later batches
        // apart.
        val currentGeneration = generation
        job = lifecycleScope.launch {
            FilteredMapCollector(fetchFavoriteSeries, idsToFetch, currentGeneration, this@BatchJobScheduler, isValidCall, executeSplitAwareFullReset).collect()
        }
    }

    fun reset() {
        generation++
        job?.cancel()
        job = null
        // Clearing pending ids lets the next schedule fetch them again.
        pendingIds.clear()
    }
}
