package app.core

import android.content.Context
import android.net.ConnectivityManager

// The upload step of transport-runtime's Uploader.upload (clean up, then upload or reschedule),
// split out of DeferredTask2 (kind 3): it reads the uploader's private store, guard and scheduler,
// and nothing in the tree constructs it. The build has transport-runtime; this copy stays out.
class UploadTask : Runnable {
    val readerFAB: Int
    val reader: Any?
    val expectedTag: Int
    val expectedDirtyCount: Any?
    val fastScrollerTimer: Any?

    constructor(job: EventRepository, channel: ChannelTarget, remaining: Int, query: Runnable) {
        readerFAB = 3
        reader = job
        expectedTag = remaining
        expectedDirtyCount = channel
        fastScrollerTimer = query
    }

    override fun run() {
        val target = expectedDirtyCount as ChannelTarget
        val attempt = expectedTag
        val callback = fastScrollerTimer as Runnable
        val queue = reader as EventRepository
        val now = queue.database as EventDatabase
        try {
            // A null dataSource throws here. That is not a RetryException, but the finally
            // block still runs.
            val source = queue.dataSource!!
            now.execute(RetryAction(source, 2))
            val connectivity = queue.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // When there is no connected network, a CallbackAction is queued instead of
            // fetching now.
            if (connectivity.activeNetworkInfo?.isConnected == true) {
                queue.fetch(target, attempt)
            } else {
                now.execute(RescheduleStep(queue, target, attempt))
            }
        } catch (_: RetryException) {
            queue.cache.store(target, attempt + 1, false)
        } finally {
            // callback runs on success, on retry and on any other exception.
            callback.run()
        }
    }
}
