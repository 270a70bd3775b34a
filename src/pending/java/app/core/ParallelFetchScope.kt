package app.core

import kotlinx.coroutines.coroutineScope

class ParallelFetchScope(
    private val items: List<ChannelContentBuilder.BufferSpec>,
    private val source: ChannelPlaybackController,
    private val handler: SimpleStreamCallback,
    private val results: ArrayList<Category?>
) {
    suspend fun run() {
        // coroutineScope waits for all children started within it and cancels them on failure.
        coroutineScope {
            ParallelFetchJob(items, source, handler, results).run()
        }
    }
}
