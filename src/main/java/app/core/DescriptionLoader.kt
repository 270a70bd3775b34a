/*
 * Fetches details for one item after a short pause and fills the search fragment's description,
 * rating, genre and release views. The pause and the fetch both suspend inside load, so cancelling
 * the caller's coroutine during either stops the update. Any other exception, or a response that
 * is not successful, leaves the views unchanged.
 */
package app.core

import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class DescriptionLoader(
    private val fragment: ModernSearchFragment,
    private val itemId: Int
) {
    suspend fun load() {
        try {
            delay(300)
            val response = withContext(Dispatchers.IO) {
                VodInfoLoader(fragment, itemId).run()
            }
            if (response.isSuccessful) {
                val info = response.body()?.info
                // The response may arrive after the user moved on, so it is applied only while
                // the details are shown and the same film is still current.
                if (info != null && fragment.detailsVisible && fragment.currentFilm?.streamId == itemId) {
                    // The plot is preferred over the description, and empty strings count as
                    // missing. A blank plot with a non-empty description shows the description,
                    // and when both are empty the fallback string resource is shown.
                    fragment.descriptionView.text = info.plot?.takeIf { it.isNotEmpty() }
                        ?: info.description?.takeIf { it.isNotEmpty() }
                        ?: fragment.getString(R.string.no_description_available)
                    
                    info.rating?.takeIf { it.isNotEmpty() }?.let {
                        fragment.ratingView.text = "⭐ ${ModernSearchFragment.extractDigits(it)}"
                    }
                    info.genre?.takeIf { it.isNotEmpty() }?.let {
                        fragment.genreView.text = it
                    }
                    info.releaseDate?.takeIf { it.isNotEmpty() }?.let {
                        fragment.releaseYearView.text = it
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so that the coroutine still ends when cancelled.
            if (e is CancellationException) throw e
            // Ignore
        }
    }
}
