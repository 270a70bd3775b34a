package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The categories the user hid in the settings (parental control), one id set per content type:
 * "live_tv", "vod" and "series", kept in the main preferences beside the parental control switch
 * ("parental_control_enabled", MainActivity's). The settings' reset removes the three keys.
 */
class HiddenCategoryManager private constructor(@JvmField val prefs: SharedPreferences) {

    val liveTvSet: Set<String> get() = read("live_tv")
    val vodSet: Set<String> get() = read("vod")
    val seriesSet: Set<String> get() = read("series")

    /** The film screens' names for the same store: its preferences and the hidden film categories. */
    val preferences: SharedPreferences get() = prefs

    fun blockedCategoryIds(): Set<String> = vodSet

    fun hide(categoryId: String, type: String) = write(type, read(type) + categoryId)

    fun show(categoryId: String, type: String) = write(type, read(type) - categoryId)

    private fun read(type: String): Set<String> = prefs.getStringSet(key(type), null)?.toSet() ?: emptySet()

    private fun write(type: String, ids: Set<String>) {
        prefs.edit().putStringSet(key(type), ids).apply()
    }

    companion object {
        @Volatile private var instance: HiddenCategoryManager? = null

        private fun key(type: String) = "hidden_${type}_categories"

        @JvmStatic
        fun getInstance(context: Context): HiddenCategoryManager = instance ?: synchronized(this) {
            instance ?: HiddenCategoryManager(
                context.applicationContext.getSharedPreferences("MoodaMainPrefs", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
