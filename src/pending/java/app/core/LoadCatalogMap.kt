/*
 * Reads cached movie categories on the IO dispatcher and the cached movie catalogue, then returns
 * both with a map from movie id to name.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads movie categories and the full movie catalog from cache and maps id->name.
 */
class LoadCatalogMap(
    private val context: Context,
    private val request: Credentials,
) {
    suspend fun run(): FilterResult {
        val gson = VodCatalogDiskCache.gson
        val serverUrl = request.serverUrl

        // A null result from the cache becomes an empty list.
        val categories = withContext(Dispatchers.IO) {
            MovieCategoriesCacheCoroutine(context, serverUrl, request.username).run()
        } ?: emptyList()

        val films = VodCatalogDiskCache.loadCatalogue(
            context,
            serverUrl,
            request.username,
            false,
        )

        // When no catalogue is cached, the map is null rather than empty. Duplicate ids keep the
        // last name.
        val catalogMap = films?.let { list ->
            val capacity = (list.size / 0.75f).toInt() + 1
            val initial = if (capacity < 16) 16 else capacity
            val map = LinkedHashMap<Int, String>(initial)
            for (film in list) {
                map[film.id()] = film.name()
            }
            map
        }

        return FilterResult(categories, catalogMap)
    }
}
