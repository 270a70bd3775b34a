package app.core

import kotlinx.coroutines.Deferred

class RequestSlot {
    var activeRequestId: Int? = null
    var activeRequest: Deferred<*>? = null

    /**
     * Keeps a live request with the same sequence; otherwise cancels it and claims the slot.
     */
    fun beginRequest(sequence: Int) {
        if (activeRequestId == sequence && activeRequest?.isCancelled != true) return
        activeRequest?.cancel()
        activeRequest = null
        activeRequestId = sequence
    }
}
