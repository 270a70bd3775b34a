package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/** Stores retrieved VOD categories into both the cache manager and the disk cache. */
suspend fun refreshCache(context: Context, profile: Credentials, categories: List<Category>) {
    // This save runs on the caller's dispatcher, and an empty list is still stored.
    DataCacheManager.INSTANCE.saveVodCategories(context, profile.username, profile.serverUrl, categories)
    // The disk snapshot MovieCategoriesCacheCoroutine reads ("movie_categories"), as
    // SeriesCategoriesSync writes the series one.
    withContext(Dispatchers.IO) {
        VodCatalogDiskCache.saveSnapshot(context, "movie_categories", profile.serverUrl, profile.username, categories, false) { ensureActive() }
    }
}
