package app.core

import android.content.Context

/** The panel's live TV categories for the settings' hide dialog. */
class LiveTvCategoryRepository private constructor() {

    /** (id, name) of each category; [withAdult] false leaves out the adult ones. */
    suspend fun getVisibleCategories(context: Context, withAdult: Boolean): ArrayList<SelectedItem<String, String>> {
        val categories = loadPanelCategories(context, "get_live_categories")
        if (withAdult) return toIdNamePairs(categories)
        val adult = AdultCategoryFilter.getAdultCategoryIds(ArrayList(categories))
        return toIdNamePairs(categories.filter { it.id !in adult })
    }

    companion object {
        private val instance = LiveTvCategoryRepository()

        @JvmStatic
        fun getInstance(): LiveTvCategoryRepository = instance

        /**
         * One category list (action get_live_categories, get_vod_categories or
         * get_series_categories) of the signed-in panel account; empty without an account or
         * when the panel does not answer.
         */
        internal suspend fun loadPanelCategories(context: Context, action: String): List<Category> {
            val credentials = PairingCredentialStore.loadCredentials(context.applicationContext) ?: return emptyList()
            return try {
                val response = RetrofitProvider.getApi(credentials.serverUrl)
                    .getCategories(credentials.username, credentials.password, action)
                if (response.isSuccessful) response.body().orEmpty() else emptyList()
            } catch (e: java.io.IOException) {
                emptyList()
            }
        }

        internal fun toIdNamePairs(categories: List<Category>): ArrayList<SelectedItem<String, String>> =
            categories.mapTo(ArrayList()) { SelectedItem(it.id, it.name) }
    }
}
