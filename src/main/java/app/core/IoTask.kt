package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IoTask(
    private val source: ApiService,
    private val screen: Credentials
) {
    /**
     * The fetch block runs on the IO dispatcher, and run suspends until it completes: the panel's
     * series categories (get_series_categories), null when the fetch fails.
     */
    suspend fun run(): List<Category>? = withContext(Dispatchers.IO) {
        try {
            source.getCategories(screen.username, screen.password, "get_series_categories").takeIf { it.isSuccessful }?.body()
        } catch (e: java.io.IOException) {
            null
        }
    }
}
