package app.core

import android.content.pm.ApplicationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs the provisioning check [action] in the session's scope, once more on every relaunch (a
 * run still going is cancelled first). SessionSync.reset marks it [stopped].
 */
class RetryScheduler(private val scope: CoroutineScope, private val action: RetryAction2) {
    @Volatile
    var stopped = false
    var attempts = 0
    var job: Job? = null
    var lastTitle: Any? = null

    /** A debuggable build skips the first check; the record's first change still runs one. */
    val debug: Boolean
        get() = (action.session.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    val isBusy: Boolean
        get() = job?.isActive == true

    fun relaunch() {
        if (stopped) return
        job?.cancel()
        attempts++
        job = scope.launch { action.run() }
    }
}
