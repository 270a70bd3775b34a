package app.core

import android.os.SystemClock

/** The timing of one round of LibVLC creation over the option profiles, one attempt at a time. */
class LibVlcCreateLog(val profileCount: Int) {
    val clock: () -> Long = { SystemClock.elapsedRealtime() }

    /** When the current attempt started, on clock. */
    var startedAt = 0L

    companion object {
        /** No log when there is no profile to try. */
        @JvmStatic
        fun create(profileCount: Int): LibVlcCreateLog? = if (profileCount > 0) LibVlcCreateLog(profileCount) else null
    }
}
