/*
 * Runs a background catalogue refresh for a fragment, then reloads the current category when a
 * filter is active. After each suspension the code rechecks the key built from source and section,
 * the fragment's view and whether it is attached, so results for a changed or detached screen are
 * dropped. lastQuery3 is set to the key when the item list is empty or when the refresh returns a
 * non-empty collection.
 */
package app.core

import android.util.Log
import android.view.View
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class CatalogueRefreshTask(
    private val key: String,
    private val fragment: ModernVodFragment,
    private val view: View,
    private val items: List<Film>
) {
    suspend fun run() {
        try {
            val allowed = withContext(Dispatchers.Default) {
                hasAllowedItems(items)
            }
            if (key != "${fragment.catalogueSource}\u0000${fragment.catalogueSection}" || fragment.view != view || !fragment.isAdded()) {
                return
            }
            if (!allowed) {
                // An empty item list still marks this key as handled, and no refresh is requested.
                fragment.lastQuery3 = key
                return
            }
            val refreshResponse: Response<*> = fragment.refreshCatalogue(true)
            val refreshed = refreshResponse.isSuccessful
            if (refreshed && (refreshResponse.body() as? Collection<*>)?.isNotEmpty() == true &&
                fragment.view == view &&
                key == "${fragment.catalogueSource}\u0000${fragment.catalogueSection}") {
                fragment.lastQuery3 = key
            }
            val model = fragment.currentSeries?.queryModel
            // Reload only for a filtered query, meaning a genre other than ALL or a minimum year
            // above zero. For example, genre ALL with year 0 skips the reload.
            if (refreshed &&
                fragment.hasLoaded &&
                fragment.isAdded() &&
                fragment.view == view &&
                key == "${fragment.catalogueSource}\u0000${fragment.catalogueSection}" &&
                model != null &&
                (model.genre != "ALL" || model.minimumYear > 0)) {
                val queryStr = fragment.currentSeries?.query ?: ""
                fragment.loadCategoryItems(queryStr, true)
                return
            } else {
                return
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops, while any other failure is only
            // logged.
            throw e
        } catch (e: Exception) {
            Log.w("ModernVodFragment", "Catalogue metadata background refresh unavailable", e)
        }
    }

    private fun hasAllowedItems(list: List<Film>): Boolean {
        return list.isNotEmpty()
    }
}
