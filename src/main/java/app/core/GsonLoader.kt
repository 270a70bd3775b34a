/*
 * Suspends while a SeriesCategoriesSync block, built from this loader's four fields, runs on the
 * IO dispatcher.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GsonLoader(
    private val context: Context,
    private val name: String,
    private val key: String,
    private val items: List<*>
) {
    suspend fun load() {
        // The unchecked cast lets withContext accept the block as its suspend body.
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, SeriesCategoriesSync(context, name, key, items, null) as suspend CoroutineScope.() -> Any?)
    }
}
