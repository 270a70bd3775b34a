package app.core

import android.content.Context

/** The panel's film categories for the settings' hide dialog. */
object VodCategoryRepository {
    /** (id, name) of each category. */
    @JvmStatic
    suspend fun getVisibleCategories(context: Context): ArrayList<SelectedItem<String, String>> =
        LiveTvCategoryRepository.toIdNamePairs(LiveTvCategoryRepository.loadPanelCategories(context, "get_vod_categories"))
}
