package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes the VOD and series categories to disk on the IO dispatcher. */
suspend fun writeContentCache(context: Context, profile: ServerProfile, categories: Pair<List<Category>, List<Category>>) {
    // An empty list is skipped, so nothing is written for that category kind.
    if (categories.first.isNotEmpty()) {
        withContext(Dispatchers.IO) { context.VodCategoriesSync(profile.base, profile.user, categories.first) }
    }
    
    // The two writes run one after the other.
    if (categories.second.isNotEmpty()) {
        withContext(Dispatchers.IO) { app.core.SeriesCategoriesSync(profile.base, profile.user, categories.second) }
    }
}
