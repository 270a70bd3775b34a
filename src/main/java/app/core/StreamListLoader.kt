/*
 * Builds the list of up to a sampled number of movies or series for one category and wraps each
 * entry as a MediaItem2. Any content type other than "movie" takes the series path. Each path
 * first reads the on-disk catalog on the IO dispatcher. Only an empty or null catalog triggers an
 * API request, and a failed request falls back to the data cache before giving up. Both sources
 * then pass through the same category filter and sampler, which use the dashboard's last load time
 * and a per-category key.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class StreamListLoader(
    private val account: Credentials,
    private val contentType: String,
    private val context: Context,
    private val categoryId: String,
    private val cache: DashboardFragment,
    private val fallbackStore: MediaKey
) {
    /**
     * Throws when the catalog is empty and both the API request and the cached fallback yield
     * nothing. Otherwise the result may still be empty, for instance when no entry matches the
     * category.
     */
    suspend fun load(): List<MediaItem2> {
        val apiClient = RetrofitProvider.getApi(account.serverUrl)
        
        return if (contentType == "movie") {
            val movies = withContext(Dispatchers.IO) {
                VodCatalogDiskCache.fetchMovieCatalog(
                    context,
                    account.serverUrl,
                    account.username,
                    categoryId
                )
            }
            val featured = movies ?: emptyList()
            
            // A catalog with even one film skips the network entirely, even if none of its films
            // belong to this category.
            if (featured.isEmpty()) {
                // Fallback to API only if the local catalog is entirely empty
                val apiFeatured = fetchMovieStreams(apiClient)
                filterAndSampleItems(apiFeatured).map { item ->
                    MediaItem2.fromFilm(item)
                }
            } else {
                filterAndSampleItems(featured).map { item ->
                    MediaItem2.fromFilm(item)
                }
            }
        } else {
            val series = withContext(Dispatchers.IO) {
                VodCatalogDiskCache.fetchSeriesCatalog(
                    context,
                    account.serverUrl,
                    account.username,
                    categoryId
                )
            }
            val seriesList = series ?: emptyList()
            
            if (seriesList.isEmpty()) {
                // Fallback to API only if the local catalog is entirely empty
                val apiSeries = fetchSeriesStreams(apiClient)
                filterAndSampleSeries(apiSeries).map { item ->
                    MediaItem2(
                        id = item.seriesId,
                        type = "series",
                        name = item.name,
                        cover = item.cover,
                        backdrop = item.backdropPath?.firstOrNull() as String?,
                        plot = item.plot,
                        rating = item.rating,
                        tmdbId = item.tmdbId,
                        series = item
                    )
                }
            } else {
                filterAndSampleSeries(seriesList).map { item ->
                    MediaItem2(
                        id = item.seriesId,
                        type = "series",
                        name = item.name,
                        cover = item.cover,
                        backdrop = item.backdropPath?.firstOrNull() as String?,
                        plot = item.plot,
                        rating = item.rating,
                        tmdbId = item.tmdbId,
                        series = item
                    )
                }
            }
        }
    }
    
    private fun filterAndSampleItems(items: List<Film>): List<Film> {
        // The category is checked again here, because the catalog or API data can contain other
        // categories. With 250 films of which 120 match, 120 are handed to the sampler with a
        // limit of 100.
        val filtered = items.filter { it.categoryId == categoryId }
        return SampleSelector.sample(
            filtered,
            100,
            cache.lastLoadTime,
            "movie:$categoryId"
        )
    }
    
    private fun filterAndSampleSeries(items: List<Series>): List<Series> {
        val filtered = items.filter { it.categoryId == categoryId }
        // Series use the alternate sampling routine, with their own "series:" key so that they do
        // not share state with the movie key of the same category.
        return SampleSelector.sampleAlternate(
            filtered,
            100,
            cache.lastLoadTime,
            "series:$categoryId"
        )
    }
    
    /**
     * A non-successful HTTP status is turned into an exception inside runCatching, so that it
     * takes the same fallback path as a network error. A null body on success counts as an empty
     * list.
     */
    private suspend fun fetchMovieStreams(apiClient: ApiService): List<Film> {
        val result = runCatching {
            val response = apiClient.getVodStreams(
                account.username,
                account.password,
                "get_vod_streams",
                categoryId
            )
            if (response.isSuccessful) {
                response.body() ?: emptyList()
            } else {
                throw IllegalStateException("Movie category request failed: ${response.code()}")
            }
        }
        // On success the body is returned directly. Because runCatching also captures
        // cancellation, that exception is rethrown next rather than hidden behind cached data.
        val error = result.exceptionOrNull() ?: return result.getOrThrow()
        if (error is CancellationException) throw error
        // On a failed request, use the cached films of this category; rethrow when there are none
        val cached = DataCacheManager.INSTANCE.getVodFilms(context, categoryId, fallbackStore) ?: emptyList()
        // For example, a 500 response with 30 cached films returns those 30. With no cached films,
        // the IllegalStateException reaches the caller of load.
        if (cached.isEmpty()) throw error
        return cached
    }
    
    private suspend fun fetchSeriesStreams(apiClient: ApiService): List<Series> {
        val result = runCatching {
            val response = apiClient.getSeries(
                account.username,
                account.password,
                "get_series",
                categoryId
            )
            if (response.isSuccessful) {
                response.body() ?: emptyList()
            } else {
                throw IllegalStateException("Series category request failed: ${response.code()}")
            }
        }
        // The series path follows the same order as the movie one: success returns, cancellation
        // rethrows, and other failures try the cache.
        val error = result.exceptionOrNull() ?: return result.getOrThrow()
        if (error is CancellationException) throw error
        // On a failed request, use the cached series of this category; rethrow when there are none
        val cached = DataCacheManager.INSTANCE.getSeriesList(context, categoryId, fallbackStore) ?: emptyList()
        // An empty series cache rethrows the original request error, so a status code failure
        // surfaces as its IllegalStateException.
        if (cached.isEmpty()) throw error
        return cached
    }
}
