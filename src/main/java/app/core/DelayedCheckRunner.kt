package app.core

import kotlinx.coroutines.delay

internal class DelayedCheckRunner(
    private val delayMillis: Long,
    private val manager: ModernSeriesFragment,
    private val target: Series,
    private val index: Int,
) {

    suspend fun run() {
        delay(delayMillis)
        // After the delay, it acts only if the same series and sequence index are still showing;
        // otherwise the check is stale and skipped.
        if (manager.isPlaybackVisible() &&
            manager.currentItem2?.seriesId == target.seriesId &&
            manager.currentEpisodeId == target.seriesId &&
            index == manager.playbackSeq
        ) {
            manager.isOverlayVisible = true
            ModernSeriesFragment.loadCachedSeries(manager, target, index)
        }
    }
}
