/*
 * Loads series categories and a series-to-category-id map for the profile's server and user, then
 * combines both into one PackageKindSnapshot.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryMapLoader(
    private val context: Context,
    private val config: app.store.ProfilePreferences
) {
    suspend operator fun invoke(): PackageKindSnapshot {
        val safeUrl = config.getServerUrl()
        val username = config.getUsername()
        val categories = withContext(Dispatchers.IO) {
            app.playlist.SeriesCategoriesFetcher(context, safeUrl, username).run().orEmpty()
        }
        // A null catalog stays null, while missing categories become an empty list; duplicate
        // series ids keep their last category id.
        val catalog = VodCatalogDiskCache
            .refreshCatalogOnIo(context, safeUrl, username, false)
            ?.associate { it.seriesId to it.categoryId }
        return PackageKindSnapshot(categories, catalog)
    }
}
