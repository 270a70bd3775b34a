package app.core

import java.util.concurrent.ThreadFactory

/** Names the VLC release worker and keeps it from holding the process open. */
class ReleaseThreadFactory(private val priority: Int) : ThreadFactory {
    override fun newThread(task: Runnable): Thread =
        Thread(task, "vlc-release").apply {
            isDaemon = true
            this.priority = priority.coerceIn(Thread.MIN_PRIORITY, Thread.MAX_PRIORITY)
        }
}
