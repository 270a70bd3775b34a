package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The traceroute dialog's recent targets, newest first, kept one per line under "targets" (the
 * dialog's start button writes the list, at most 8 entries).
 */
class RecentTargetStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("mtr_recent_targets", Context.MODE_PRIVATE)

    fun recentTargets(): List<String> =
        prefs.getString("targets", "").orEmpty().split("\n").filter { it.isNotBlank() }

    // Every entry equal to value goes; the rest keep their order.
    fun remove(value: String) {
        prefs.edit().putString("targets", recentTargets().filter { it != value }.joinToString("\n")).apply()
    }
}
