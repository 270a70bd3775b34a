package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads series for the given ids and keys by series id those whose category name is enabled and not excluded.
 */
class FilteredItemsLoader(
    private val context: Context,
    private val credentials: Credentials,
    private val fragment: DashboardFragment,
) {
    suspend fun load(ids: Set<String>): Map<Int, Series> {
        // The disk read runs on the IO dispatcher, off the caller's thread.
        val list = withContext(Dispatchers.IO) {
            VodCatalogDiskCache.readSeries(context, credentials.serverUrl, credentials.username, ids)
        }
        return list.filter { series ->
            val names = fragment.categoryNamesById()
            val enabled = fragment.enabledCategoryNames
            val excluded = fragment.excludedCategoryNames
            val name = names?.get(series.categoryId)
            // Series with an unknown or blank category name are dropped. An excluded name wins
            // over an enabled one.
            name != null && !name.isBlank() && enabled.contains(name) && !excluded.contains(name)
        }.associateBy { it.seriesId }
    }
}
