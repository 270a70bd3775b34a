package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stores retrieved VOD categories into both the cache manager and the disk cache. */
suspend fun refreshCache(context: Context, profile: ServerProfile, categories: List<Category>) {
    // This save runs on the caller's dispatcher, and an empty list is still stored.
    VodCacheManager.instance.saveVodCategories(context, profile.user, profile.base, categories)
    withContext(Dispatchers.IO) { context.VodCategoriesSync(profile.base, profile.user, categories) }
}
