package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The panel's film categories (get_vod_categories); null when the fetch fails. The film twin of IoTask. */
class VodDetailsLoader(
    private val source: ApiService,
    private val screen: Credentials
) {
    suspend fun run(): List<Category>? = withContext(Dispatchers.IO) {
        try {
            source.getCategories(screen.username, screen.password, "get_vod_categories").takeIf { it.isSuccessful }?.body()
        } catch (e: java.io.IOException) {
            null
        }
    }
}
