package app.core

import android.content.Context

/** When the settings last got an update installed (the update preferences). */
object WorkPreferenceUtils {
    @JvmStatic
    fun updateLastCheck(context: Context) {
        context.getSharedPreferences("mooda_update", Context.MODE_PRIVATE).edit()
            .putLong("last_update_check", System.currentTimeMillis()).apply()
    }
}
