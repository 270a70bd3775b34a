package com.renmerix.mooda.tv.activities

class SeriesVlcTeardownGate {
    var pendingAction: (suspend () -> Unit)? = null

    // Runs pending teardown actions until no new one has been queued meanwhile.
    suspend fun awaitPending() {
        while (true) {
            val action = pendingAction ?: return
            // Cleared before running; an action queued while running runs on the next pass.
            pendingAction = null

            action()
        }
    }

    /** Queues action behind any teardown already pending, so both run, in order. */
    fun retain(action: suspend () -> Unit) {
        val previous = pendingAction
        pendingAction = { retainTeardown(previous, action) }
    }
}
