package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsSync(
    private val context: Context,
    private val settings: Credentials,
    private val items: List<Any?>,
) {
    suspend fun sync() {
        // The cache is written first on the caller's dispatcher; the sync below starts only after
        // that returns, and runs on IO.
        DataCacheManager.saveSeriesCategories(
            context,
            settings.username,
            settings.serverUrl,
            items,
        )
        withContext(Dispatchers.IO) {
            SeriesCategoriesSync(context, settings.serverUrl, settings.username, items)
        }
    }
}
