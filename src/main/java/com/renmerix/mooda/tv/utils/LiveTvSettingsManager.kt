package com.renmerix.mooda.tv.utils

import android.content.Context
import com.google.gson.Gson

/**
 * The live TV switches of the settings screen ("hide_all_channels", "show_only_favorites"), kept
 * as one JSON map of flags so that they survive a restart.
 */
class LiveTvSettingsManager private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("live_tv_settings", Context.MODE_PRIVATE)
    private val gson = Gson()

    /** A flag missing from the map has never been set. */
    val flags: MutableMap<String, Boolean> = loadAllSettings()

    private fun loadAllSettings(): MutableMap<String, Boolean> {
        val json = prefs.getString("settings", null) ?: return LinkedHashMap()
        return try {
            LinkedHashMap(gson.fromJson<Map<String, Boolean>>(json, LiveTvSettingsManagerLoadAllSettingsType().type) ?: emptyMap())
        } catch (e: Exception) {
            // A snapshot that no longer parses counts as no settings.
            LinkedHashMap()
        }
    }

    @Synchronized
    fun saveSetting(key: String, value: Boolean) {
        flags[key] = value
        prefs.edit().putString("settings", gson.toJson(flags)).apply()
    }

    companion object {
        @Volatile
        private var instance: LiveTvSettingsManager? = null

        /** One store per process, on the application context. */
        @JvmStatic
        fun getInstance(context: Context): LiveTvSettingsManager =
            instance ?: synchronized(this) {
                instance ?: LiveTvSettingsManager(context.applicationContext).also { instance = it }
            }
    }
}
