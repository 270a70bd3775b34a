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

    // The fragment's names for the same slot: the key is the claimed id, the deferred the live
    // request; result holds the last value the request gave.
    val key: Int?
        get() = activeRequestId
    var deferred: Deferred<*>?
        get() = activeRequest
        set(value) { activeRequest = value }
    var request: Deferred<*>?
        get() = activeRequest
        set(value) { activeRequest = value }
    var result: Any? = null

    fun setKey(sequence: Int) = beginRequest(sequence)

    fun startRequest(sequence: Int) = beginRequest(sequence)

    fun start(sequence: Int) = beginRequest(sequence)
}
