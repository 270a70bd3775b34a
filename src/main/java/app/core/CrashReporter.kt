package app.core

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The process-wide uncaught exception handler: records the crash in the "crash_reporter" prefs
 * before handing it to the previous handler, and reports a crash recorded by the last process to
 * Crashlytics once, when the next start installs it.
 */
class CrashReporter(
    context: Context,
    private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    init {
        reportPreviousCrash()
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            // commit() writes synchronously: the process ends right after this handler.
            prefs.edit()
                .putLong(KEY_TIME, System.currentTimeMillis())
                .putString(KEY_THREAD, thread.name)
                .putString(KEY_TRACE, Log.getStackTraceString(throwable).take(MAX_TRACE))
                .commit()
        } catch (ignored: Throwable) {
            // Recording must never hide the crash from the previous handler.
        }
        previousHandler?.uncaughtException(thread, throwable)
    }

    private fun reportPreviousCrash() {
        val time = prefs.getLong(KEY_TIME, 0L)
        if (time == 0L) {
            return
        }
        val trace = prefs.getString(KEY_TRACE, "").orEmpty()
        val threadName = prefs.getString(KEY_THREAD, "").orEmpty()
        // Cleared first, so a failing report is not repeated on every start.
        prefs.edit().clear().apply()
        Log.w(TAG, "Previous process crashed on $threadName at $time\n$trace")
        try {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("previous_crash_time", time)
            crashlytics.setCustomKey("previous_crash_thread", threadName)
            crashlytics.log("Previous process crashed: $trace")
        } catch (ignored: Throwable) {
        }
    }

    companion object {
        private const val TAG = "CrashReporter"
        const val PREFS = "crash_reporter"
        const val KEY_TIME = "time"
        const val KEY_THREAD = "thread"
        const val KEY_TRACE = "trace"
        private const val MAX_TRACE = 8000
    }
}
