package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * The series screen's autoplay tick: while active it calls callback every [intervalMs] on the
 * main thread; the screen stops it and drops the callback when its view goes.
 */
class AutoPlayController(val context: Context) {
    val handler: Handler = Handler(Looper.getMainLooper())
    var isActive = false
    var callback: (() -> Unit)? = null
    var intervalMs = 8000L

    /** The screen's name for isActive in onDestroyView. */
    var running: Boolean
        get() = isActive
        set(value) { isActive = value }

    fun tick() {
        if (!isActive) return
        callback?.invoke()
        handler.postDelayed({ tick() }, intervalMs)
    }
}
