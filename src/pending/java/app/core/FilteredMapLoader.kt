/*
 * Fetches films for the given ids on the IO dispatcher. It then keeps only films whose category
 * name resolves, is allowed and is not hidden, and returns them keyed by category id.
 */
package app.core

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FilteredMapLoader(
    private val appContext: Context,
    private val request: Credentials,
    private val state: DashboardFragment
) : suspend (Set<String?>) -> Map<Int, Film> {

    override suspend fun invoke(ids: Set<String?>): Map<Int, Film> {
        val serverUrl = request.serverUrl
        val all = withContext(
            Dispatchers.IO,
            MovieFetchTask(appContext, serverUrl, request.username, ids, null)
        )
        // Keep only films whose category is allowed and not hidden.
        return all
            .filter { film ->
                val names = state.categoryNames()
                // A missing name map or an unknown id gives null, which drops the film; when films
                // share a category id, associateBy keeps the last one.
                val name = names?.get(film.categoryId())
                name != null && !name.isBlank() && name in state.allowedCategories &&
                    name !in state.hiddenCategories
            }
            .associateBy { it.categoryId() }
    }
}
