package app.core

import android.content.Context
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * Loads the films used for search from memory or disk, then the catalogue from the
 * disk cache, and starts a catalogue load when no fresh one is cached.
 */
class VodSearchLoader(
    private val viewModel: ModernVodFragment,
    private val context: Context,
    private val initialRecentlyAdded: List<Film>
) {

    suspend fun CoroutineScope.load() {
        try {
            val fromMemory = withContext(Dispatchers.Default) {
                ComposeNotification(recordedList = initialRecentlyAdded)()
            }

            // Disk is read only when memory yields nothing.
            val fromDisk = if (fromMemory.isEmpty()) {
                withContext(Dispatchers.IO) {
                    VodCategoryFlow(context)()
                } ?: emptyList()
            } else {
                fromMemory
            }

            if (!viewModel.favoritesLoaded && fromDisk.isNotEmpty()) {
                viewModel.appendMovies(fromDisk)
            }

            val appCtx = context.applicationContext
            val server = viewModel.server
            val username = viewModel.username
            val catStale = VodCatalogDiskCache.loadCatalogue(appCtx, server, username, false)
            // Only a hit on the first lookup marks favorites as loaded. A hit found only by the
            // second lookup is shown, but the catalogue is still loaded below.
            val catDisk = catStale ?: VodCatalogDiskCache.loadCatalogue(appCtx, server, username, true)
            var catalogStale = catStale != null

            if (!viewModel.favoritesLoaded && catDisk != null && catDisk.isNotEmpty()) {
                viewModel.cachedFavorites = catDisk
                viewModel.favoritesLoaded = catalogStale
                if (catalogStale) {
                    viewModel.lastClickTime = SystemClock.elapsedRealtime()
                }
                val id = viewModel.currentSeries?.query.orEmpty()
                viewModel.loadCategoryItems(id, false)
            }

            // Once favorites are loaded, whether earlier or just above, no network load starts.
            if (viewModel.favoritesLoaded) {
                viewModel.refreshSearchCache()
                return
            }

            // This is launched in the receiver scope, so load returns without waiting for it.
            launch { CatalogueLoadJob(viewModel = viewModel)() }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not logged as a failure.
            throw e
        } catch (e: Exception) {
            Log.w("ModernVodFragment", "Glossy film search load failed", e)
        }
    }
}

/** The films the screen already holds, each once. */
private class ComposeNotification(private val recordedList: List<Film>) {
    operator fun invoke(): List<Film> = recordedList.distinctBy { it.id }
}

/** The stored recently added films, the search's list before the catalogue comes. */
private class VodCategoryFlow(private val context: Context) {
    operator fun invoke(): List<Film>? =
        DataCacheManager.INSTANCE.getVodFilms(context, "recently_added_week", null)
}

/** Loads the whole catalogue (and the week's additions), then refreshes the search. */
private class CatalogueLoadJob(private val viewModel: ModernVodFragment) {
    suspend operator fun invoke() = viewModel.loadRecentFilms(false)
}
