/*
 * Writes the given items to the data cache as series categories under the current username and
 * server URL, then runs SeriesCategoriesSync on the IO dispatcher. The caller waits for both
 * steps, in that order.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsSync(
    private val context: Context,
    private val settings: Credentials,
    private val items: List<Any?>,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run() {
        // The cast is unchecked: generics are erased, so the elements are not checked as Category
        // here.
        DataCacheManager.INSTANCE.saveSeriesCategories(
            context,
            settings.username,
            settings.serverUrl,
            items as List<Category>,
        )
        // SeriesCategoriesSync gets the uncast list and is run as the block on the IO dispatcher.
        withContext(Dispatchers.IO,
            SeriesCategoriesSync(context, settings.serverUrl, settings.username, items, null) as suspend CoroutineScope.() -> Unit
        )
    }
}
