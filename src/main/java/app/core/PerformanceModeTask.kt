package app.core

import android.os.Process

/**
 * Performance mode of the trailer previews: kind 4 raises the UI thread's priority while a trailer
 * starts, kind 5 puts it back to the default.
 */
class PerformanceModeTask(private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) {
            Thread.currentThread().priority = Thread.MAX_PRIORITY
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
        } else {
            Thread.currentThread().priority = Thread.NORM_PRIORITY
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT)
        }
    }
}
