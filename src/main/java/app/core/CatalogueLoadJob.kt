/*
 * Fetches the movie catalogue, then quietly reloads category items for the current series query;
 * any other failure is only logged.
 */
package app.core

import android.util.Log
import java.util.concurrent.CancellationException

private suspend fun ModernVodFragment.loadCatalogueJob() {
    try {
        val load = fetchMovies(false)
        if (!load.isSuccessful || !hasLoaded || !isAdded()) return
        loadCategoryItems(currentSeries?.query.orEmpty(), showUi = false)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        Log.w("ModernVodFragment", "Glossy search full catalogue unavailable", error)
    }
}
