package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The source restore's fence: the revision of the pairing state that RestoreStore reads from its
 * fence preferences when a commit opens, checked again before the commit is written.
 */
class RestoreFence(private val prefs: SharedPreferences) {
    /** The revision when the fence was opened; a pending fence write cannot be read. */
    val committedRevision: Long = read()

    private fun read(): Long {
        check(!prefs.getBoolean("pending", false))
        return prefs.getLong("revision", 0L)
    }

    /** Fails when the revision moved since [expected] was read, or a fence write is pending. */
    fun checkRevision(expected: Long) {
        check(read() == expected)
    }

    companion object {
        @JvmStatic
        fun open(context: Context): RestoreFence =
            RestoreFence(context.getSharedPreferences("pairing_source_restore_fence_v1", Context.MODE_PRIVATE))
    }
}
