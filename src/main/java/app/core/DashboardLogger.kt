package app.core

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Records the dashboard's navigation events (open, end of list, category loads) as a Crashlytics
 * breadcrumb with the focused position, the row count and the categories still queued.
 */
object DashboardLogger {
    @JvmStatic
    fun logEdge(context: Context, event: String, position: Int, itemCount: Int, queued: Int) {
        val line = "Dashboard $event position=$position rows=$itemCount queued=$queued"
        Log.d("DashboardLogger", line)
        // A failure from Crashlytics never breaks the navigation that logged it.
        try {
            FirebaseCrashlytics.getInstance().apply {
                setCustomKey("dashboard_event", event)
                setCustomKey("dashboard_rows", itemCount)
                log(line)
            }
        } catch (ignored: Throwable) {
        }
    }
}
