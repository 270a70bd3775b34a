package app.core

import android.content.Context
import android.content.SharedPreferences

/**
 * The categories the user hid in the settings, per content type ("live_tv", "vod", "series"),
 * kept in the app's preferences. The screens leave hidden categories out of their lists.
 */
class HiddenCategoryManager private constructor(private val prefs: SharedPreferences) {
    val liveTvSet: Set<String> get() = read(LIVE_TV)
    val vodSet: Set<String> get() = read(VOD)
    val seriesSet: Set<String> get() = read(SERIES)

    /** A series category the user hid. */
    fun isHidden(categoryId: String?): Boolean = categoryId != null && categoryId in seriesSet

    fun hiddenSeriesCategories(): Set<String> = seriesSet

    fun hide(categoryId: String, type: String) = write(type, read(type) + categoryId)

    fun show(categoryId: String, type: String) = write(type, read(type) - categoryId)

    private fun read(type: String): Set<String> = prefs.getStringSet(KEY_PREFIX + type, null)?.toSet() ?: emptySet()

    private fun write(type: String, ids: Set<String>) {
        prefs.edit().putStringSet(KEY_PREFIX + type, HashSet(ids)).apply()
    }

    companion object {
        const val LIVE_TV = "live_tv"
        const val VOD = "vod"
        const val SERIES = "series"
        private const val KEY_PREFIX = "hidden_categories_"

        @Volatile
        private var instance: HiddenCategoryManager? = null

        @JvmStatic
        fun getInstance(context: Context): HiddenCategoryManager =
            instance ?: synchronized(this) {
                instance ?: HiddenCategoryManager(
                    context.applicationContext.getSharedPreferences("hidden_categories", Context.MODE_PRIVATE)
                ).also { instance = it }
            }

        /** The settings screen's name for getInstance. */
        @JvmStatic
        fun forContext(context: Context): HiddenCategoryManager = getInstance(context)
    }
}
