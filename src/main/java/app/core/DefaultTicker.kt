package app.core

import android.os.SystemClock

/** The clock of the VLC release watchdog: milliseconds since boot. */
object DefaultTicker : () -> Long {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
