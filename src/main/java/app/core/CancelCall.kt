package app.core

import okhttp3.Call

/**
 * Cancels an OkHttp call once the coroutine waiting for it is cancelled. [kind] tells the callers
 * apart: 1 the restore store, 2 the pairing backup client.
 */
class CancelCall(private val call: Call, private val kind: Int) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
