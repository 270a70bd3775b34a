/*
 * Turns dashboard module definitions into shelves of movies and series. Each kind's catalogue is
 * loaded once, and only when at least one module of that kind exists. Every module then filters
 * that shared list, samples it and wraps the picks as MediaItem2 rows. The result puts all movie
 * shelves before all series shelves, each group in module order.
 */
package app.core

import android.content.Context

class MediaCatalogLoader(
    private val items: List<DashboardModule>,
    private val context: Context,
    private val request: Credentials,
    private val timeFilter: MediaKey,
    private val mediaRepository: DashboardFragment
) {
    suspend fun load(): List<Shelf> {
        val movieItems = items.filter { it.kind == "movie" }
        val movieShelves = mutableListOf<Shelf>()
        val movieStreams = if (movieItems.isNotEmpty()) {
            // allowExpired = true lets a stale cached catalogue be used; a null result becomes an
            // empty list, which leaves every movie module without a shelf.
            VodCatalogDiskCache.loadCatalogue(context, request.serverUrl, request.username, allowExpired = true)
                ?: emptyList()
        } else {
            emptyList()
        }
        val vodCats = DataCacheManager.INSTANCE.getVodCategories(context, timeFilter) ?: emptyList()
        // Lookup from category key to name, passed to matchesLanguage for each stream.
        val movieCatMap = vodCats.associate { it.key to it.name }
        for (item in movieItems) {
            // dr is null when buildDateRange gives no range for this module, and then the date
            // filter keeps every stream.
            val dr = DashboardFragment.buildDateRange(mediaRepository, item)
            // Ratings are parsed with commas turned into dots, so "7,5" counts as 7.5. A missing
            // or unparseable rating counts as 0.0 and passes only when minRating is 0 or lower.
            // The date filter uses the added timestamp, or 0 when that is absent. The sampler gets
            // maxItems, lastLoadTime and a key for each module.
            val pool = movieStreams
                .filter { it.categoryId in mediaRepository.movieIds }
                .filter { it.categoryId !in mediaRepository.blockedMovieIds }
                .filter { item.language == "all" || DashboardFragment.matchesLanguage(it.name, it.categoryId, movieCatMap, item.language) }
                .filter { (it.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0) >= item.minRating }
                .filter { dr == null || dr.contains(it.added?.toLongOrNull() ?: 0L) }
                .let { SampleSelector.sample(it, item.maxItems, mediaRepository.lastLoadTime, "movie:${item.key}") as List<Film> }
                .map { s ->
                    MediaItem2(
                        id = s.streamId,
                        name = s.title,
                        cover = s.streamIcon,
                        backdrop = s.backdrop,
                        plot = s.plot,
                        rating = s.rating,
                        trailer = s.youtubeTrailer,
                        type = "movie",
                        film = s
                    )
                }
            // An empty pool adds no shelf, so a module whose filters reject everything leaves no
            // trace; the shelf id is "_module_" plus the module key.
            val shelf = if (pool.isEmpty()) null else Shelf(pool, true, "_module_" + item.key, item.title)
            if (shelf != null) movieShelves.add(shelf)
        }
        val seriesItems = items.filter { it.kind == "series" }
        val seriesShelves = mutableListOf<Shelf>()
        val seriesStreams = if (seriesItems.isNotEmpty()) {
            VodCatalogDiskCache.refreshCatalogOnIo(context, request.serverUrl, request.username, allowExpired = true)
                ?: emptyList()
        } else {
            emptyList()
        }
        val seriesCats = DataCacheManager.INSTANCE.getSeriesCategories(context, timeFilter) ?: emptyList()
        val seriesCatMap = seriesCats.associate { it.key to it.name }
        for (item in seriesItems) {
            val dr = DashboardFragment.buildDateRange(mediaRepository, item)
            // This is the same chain as for movies, except the date checked is the later of
            // lastModified and added, so a recently modified series passes the range even if it
            // was added long ago. Sampling goes through sampleAlternate.
            val pool = seriesStreams
                .filter { it.categoryId in mediaRepository.seriesIds }
                .filter { it.categoryId !in mediaRepository.blockedSeries }
                .filter { item.language == "all" || DashboardFragment.matchesLanguage(it.name, it.categoryId, seriesCatMap, item.language) }
                .filter { (it.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0) >= item.minRating }
                .filter { dr == null || dr.contains(maxOf(it.lastModified?.toLongOrNull() ?: 0L, it.added?.toLongOrNull() ?: 0L)) }
                .let { SampleSelector.sampleAlternate(it, item.maxItems, mediaRepository.lastLoadTime, "series:${item.key}") as List<Series> }
                .map { s ->
                    MediaItem2(
                        id = s.seriesId,
                        name = s.name,
                        cover = s.cover,
                        backdrop = s.backdropPath?.firstOrNull() as String?,
                        plot = s.plot,
                        rating = s.rating,
                        tmdbId = s.tmdbId,
                        type = "series",
                        series = s
                    )
                }
            val shelf = if (pool.isEmpty()) null else Shelf(pool, true, "_module_" + item.key, item.title)
            if (shelf != null) seriesShelves.add(shelf)
        }
        return movieShelves + seriesShelves
    }
}
