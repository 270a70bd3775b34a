package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The parental control settings the film screens read: the switch "parental_control_enabled"
 * in the main preferences (MainActivity turns it on and off there) and the film categories it
 * blocks, the adult categories ContentPolicy keeps.
 */
class AppSettings private constructor(context: Context) {
    private val appContext = context.applicationContext
    val prefs: SharedPreferences = appContext.getSharedPreferences("MoodaMainPrefs", Context.MODE_PRIVATE)

    /** The same preferences, under the name other screens read. */
    val preferences: SharedPreferences get() = prefs

    /** The blocked film category ids. */
    fun blockedCategoryIds(): Set<String> =
        appContext.getSharedPreferences("mooda_content_policy", Context.MODE_PRIVATE)
            .getStringSet("vod_adult_category_ids", null)?.toSet() ?: emptySet()

    fun blockedMovieCategories(): Set<String> = blockedCategoryIds()

    companion object {
        @Volatile
        private var instance: AppSettings? = null

        @JvmStatic
        fun getInstance(context: Context): AppSettings =
            instance ?: synchronized(this) { instance ?: AppSettings(context).also { instance = it } }
    }
}
