package app.core

import android.content.Context

/** The panel's series categories for the settings' hide dialog. */
object SeriesCategoryRepository {
    /** (id, name) of each category. */
    @JvmStatic
    suspend fun getVisibleCategories(context: Context): ArrayList<SelectedItem<String, String>> =
        LiveTvCategoryRepository.toIdNamePairs(LiveTvCategoryRepository.loadPanelCategories(context, "get_series_categories"))
}
