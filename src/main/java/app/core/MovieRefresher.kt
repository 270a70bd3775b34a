/*
 * Builds the movie part of a dashboard from one VOD stream list. refresh fetches every stream,
 * hands the list to ConfigLoader, clears and refills the disk caches, and then derives four
 * things: shelves (recent per language, all recent, module shelves and language rows),
 * per-category samples, a map from movie to category, and the watched movies. Most shelves use
 * only films whose category is in policy.movieIds and not in policy.blockedMovieIds;
 * isVisibleMovie applies the same test to watched ids. refresh rethrows cancellation, and any
 * other failure becomes null.
 */
package app.core

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

class MovieRefresher(
    private val api: ApiService,
    private val request: Credentials,
    private val context: Context,
    private val content: SelectedItem<List<Category>, List<Category>>,
    private val cache: MediaKey,
    private val movieGroups: Ref.ObjectRef<List<String>>,
    private val seriesGroups: Ref.ObjectRef<List<DashboardModule>>,
    private val policy: DashboardFragment,
    private val recentItems: List<Int>,
    private val allItems: List<Int>,
    private val titleMap: Map<String, String>,
    private val categoryMap: Map<String, String>,
) {

    /**
     * Returns null on a failed response, a missing body or any thrown error other than
     * cancellation; otherwise returns a SectionData.
     */
    suspend fun refresh(): SectionData? {
        PlaybackErrorReporter.countEvent("dashboard", "movie_catalog_start")
        return try {
            val response = api.getVodStreams(
                request.username,
                request.password,
                "get_vod_streams",
                "0",
            )
            
            // A non-success response returns null before any cache is cleared or written.
            if (!response.isSuccessful) {
                return null
            }
            
            val allMovies = response.body() ?: return null
            val gson = VodCatalogDiskCache.gson
            ConfigLoader(context, request.serverUrl, request.username, allMovies).load()
            
            // The category ids for clearing come from content.first, and the clearing runs before
            // any of the saves below.
            val allMovieCategoryIds = content.first.mapTo(ArrayList()) { it.id }
            DataCacheManager.INSTANCE.clearVodFilms(
                context,
                allMovieCategoryIds,
                cache,
            )

            // 604800 seconds is seven days, and the cutoff is in epoch seconds. At 1,700,000,000
            // the cutoff is 1,699,395,200. This shelf draws from allMovies, so the category policy
            // does not apply to it. It filters on addedAt but orders by added.
            val weekCutoff = System.currentTimeMillis() / 1000L - 604800L
            DataCacheManager.INSTANCE.saveVodFilms(
                context,
                "recently_added_week",
                allMovies.asSequence()
                    .filter { it.addedAt >= weekCutoff }
                    .sortedByDescending { it.added }
                    .take(300)
                    .toList(),
                cache,
            )

            // Despite the name, this list keeps response order; each shelf below sorts it on its
            // own.
            val sortedFilms = allMovies.filter { film -> 
                policy.movieIds.contains(film.categoryId) && 
                !policy.blockedMovieIds.contains(film.categoryId) 
            }
            
            val languages = listOf("tr", "de")
            val recentFilmsByLang = mutableListOf<Shelf>()
            
            // Each language gets up to 300 newest distinct films, saved under
            // recent_movies_<lang>. titleMap.getValue throws when the key is missing, which ends
            // in the catch below and returns null.
            for (lang in languages) {
                val cacheKey = "recent_movies_$lang"
                val films = sortedFilms.asSequence()
                    .filter { film -> DashboardFragment.matchesLanguage(film.name, film.categoryId, categoryMap, lang) }
                    .distinctBy { it.id }
                    .sortedByDescending { it.added }
                    .take(300)
                    .toList()
                
                DataCacheManager.INSTANCE.saveVodFilms(context, cacheKey, films, cache)
                recentFilmsByLang.add(
                    Shelf(
                        films.map { f -> 
                            MediaItem2(
                                f.id, "movie", f.title, f.streamIcon, rating = f.rating, plot = f.plot,
                                releaseDate = f.releaseDate, genre = f.genre, extension = f.containerExtension,
                                film = f,
                                language = lang,
                            )
                        }, 
                        true, 
                        cacheKey, 
                        titleMap.getValue(cacheKey)
                    )
                )
            }

            val moviesByCategory = mutableMapOf<String, List<MediaItem2>>()
            // Each category in movieGroups maps to up to 100 of its allowed films, chosen by
            // SampleSelector with policy.lastLoadTime and a key per category.
            for (catId in movieGroups.element) {
                val films = sortedFilms.filter { it.categoryId == catId }
                moviesByCategory["movie_category_$catId"] = 
                    SampleSelector.sample(films, 100, policy.lastLoadTime, "movie:$catId").map { f ->
                        MediaItem2(
                            f.id, "movie", f.title, f.streamIcon, rating = f.rating, plot = f.plot,
                            releaseDate = f.releaseDate, genre = f.genre, extension = f.containerExtension,
                            film = f,
                        )
                    }
            }
            
            // Holds the 1000 newest allowed films, with no dedup and a blank title.
            val allRecentRows = Shelf(
                sortedFilms.asSequence()
                    .sortedByDescending { it.added }
                    .take(1000)
                    .map { MediaItem2.fromFilm(it) }
                    .toList(),
                true, 
                "recent_movies_all", 
                ""
            )
            
            // Only modules whose kind is "movie" become shelves. The date range from
            // buildDateRange is passed to matchesModule, where null means there is no window.
            val seriesRows = seriesGroups.element.filter { it.kind == "movie" }.map { module ->
                val moduleFilter = DashboardFragment.buildDateRange(policy, module)
                val matching = sortedFilms.asSequence()
                    .filter { film -> policy.matchesModule(film, module, categoryMap, moduleFilter) }
                    .distinctBy { it.id }
                    .toList()
                // Modules with filter "random" or "six_months" go through SampleSelector; all
                // others are newest first. Both are capped at module.maxItems.
                val picked = if (setOf("random", "six_months").contains(module.filter)) {
                    // Gets the same lastLoadTime input as the category samples, with a key per
                    // module.
                    SampleSelector.sample(matching, module.maxItems, policy.lastLoadTime, "movie:${module.key}")
                } else {
                    matching.sortedByDescending { it.added }
                }
                Shelf(
                    picked.take(module.maxItems).map { f ->
                        MediaItem2(
                            f.id, "movie", f.title, f.streamIcon, rating = f.rating, plot = f.plot,
                            releaseDate = f.releaseDate, genre = f.genre, extension = f.containerExtension,
                            film = f,
                        )
                    },
                    true,
                    "_module_${module.key}",
                    module.title
                )
            }
            
            // With a focus override there are no language rows. Otherwise each language gets a row
            // built from its own copy of the allowed films.
            val languageRows = if (policy.hasFocusOverride) {
                emptyList<Shelf>()
            } else {
                languages.map { lang -> DashboardFragment.buildMovieRow(policy, ArrayList(sortedFilms), lang, categoryMap) }
            }

            // Built from allMovies, so blocked films are included too. For a duplicate id,
            // associate keeps the last film's category.
            val categoryByMovie = allMovies.associate { f -> f.id to f.categoryId }
            // Up to 20 visible ids come from recentItems and up to 20 from allItems. The set
            // merges them, so there are at most 40; if 5 ids occur in both, there are 35.
            val watchedIds = sequenceOf(
                recentItems.asSequence().filter { isVisibleMovie(categoryByMovie, policy, it) }.take(20),
                allItems.asSequence().filter { isVisibleMovie(categoryByMovie, policy, it) }.take(20),
            ).flatten().toSet()
            // Row order is the language recents, then all recent, then module shelves, then
            // language rows.
            val rows = recentFilmsByLang + allRecentRows + seriesRows + languageRows
            // Holds only films whose id is in watchedIds; associateBy keeps the last film for a
            // repeated id.
            val watchedMovies = allMovies.asSequence()
                .filter { it.id in watchedIds }
                .associateBy { it.id }

            SectionData(
                rows,
                moviesByCategory,
                categoryByMovie,
                watchedMovies,
            )
        } catch (t: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of being reported and turned
            // into null.
            throw t
        } catch (t: Throwable) {
            // Every other throwable is reported and logged, and refresh then returns null.
            PlaybackErrorReporter.reportThrowable(
                "dashboard",
                "movie_refresh",
                t,
            )
            Log.w("ModernDashboard", "Movie refresh failed", t)
            null
        }
    }

    // A movie id counts only if its category is known, not blank, visible and not hidden.
    private fun isVisibleMovie(
        categoryByMovie: Map<Int, String?>,
        policy: DashboardFragment,
        movieId: Int,
    ): Boolean {
        val categoryId = categoryByMovie[movieId]
        // The map gives null both for an unknown id and for a film whose category is null.
        return categoryId != null && !categoryId.isBlank() &&
            policy.movieIds.contains(categoryId) &&
            !policy.blockedMovieIds.contains(categoryId)
    }
}

// A film fits a dashboard module by its language ("all" takes every film), its rating (a decimal
// comma is read; none counts as 0) and the module's date window (null: no window), as the module
// shelves filter films.
private fun DashboardFragment.matchesModule(film: Film, module: DashboardModule, categoryNames: Map<String, String>, window: kotlin.ranges.LongRange?): Boolean =
    (module.language == "all" || DashboardFragment.matchesLanguage(film.name, film.categoryId, categoryNames, module.language)) &&
        (film.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0) >= module.minRating &&
        (window == null || film.addedAt in window)
