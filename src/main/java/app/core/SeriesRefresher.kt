/*
 * Rebuilds the series part of the dashboard from one catalog request: refresh() fetches the full
 * series list, saves it to the disk cache, refills the cached series lists, then derives every
 * shelf from it. All shelves are built from the same visible subset, the series whose category is
 * among the preferences' series ids and not blocked. The result bundles the ordered shelves,
 * per-category override rows, a series-to-category map and a small set of cards. An unsuccessful
 * or empty response, or any thrown error except cancellation, gives null instead.
 */
package app.core

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * The two ValueHolder stores are cast inside refresh, so they must hold lists (of category id
 * strings and of DashboardModule); otherwise the cast throws, and refresh catches that and returns
 * null.
 */
class SeriesRefresher(
    internal val api: ApiService,
    internal val request: Credentials,
    internal val context: Context,
    internal val categoryStore: SelectedItem<List<Category>, List<Category>>,
    internal val seriesStore: MediaKey,
    internal val recentSeriesStore: ValueHolder,
    internal val moduleStore: ValueHolder,
    internal val preferences: DashboardFragment,
    internal val seriesIds: List<Int>,
    internal val categoryIds: List<Int>,
    internal val categoryNames: Map<String, String>,
    internal val seriesNames: Map<String, String>,
) {
    /**
     * Null comes back on three paths: an unsuccessful response, a successful one with no body, or
     * a caught error; only a parsed catalog reaches the SectionData at the end.
     */
    internal suspend fun refresh(): SectionData? { try {
                    // The attempt is counted before the network call, so it is recorded even when
                    // the request fails.
                    PlaybackErrorReporter.countEvent("dashboard", "series_catalog_start")
                    val response = api.getSeries(request.username, request.password, "get_series", null)

                    if (response.isSuccessful) {
                        // A null body ends the refresh with null before any cache is touched.
                        val seriesList = response.body() ?: return null

                        // The disk write runs on the IO dispatcher and refresh suspends until it
                        // finishes, so the catalog is saved, keyed by server and user, before the
                        // cached lists are rebuilt.
                        withContext(Dispatchers.IO) {
                            VodCatalogDiskCache.saveSeriesCatalog(
                                context,
                                request.serverUrl,
                                request.username,
                                seriesList
                            )
                        }

                        // This runs before any saveSeriesList call below, with the key of every
                        // category in the store's second list.
                        DataCacheManager.INSTANCE.clearSeriesLists(
                            context,
                            categoryStore.second.mapTo(ArrayList()) { it.categoryKey() },
                            seriesStore
                        )
                        // Unix time in seconds, one week ago
                        val weekAgo = System.currentTimeMillis() / 1000L - 604800L
                        // Keeps series whose lastModified, read as epoch seconds, is at or after
                        // weekAgo; a missing or non-numeric value counts as 0 and is dropped. At
                        // now = 1,700,000,000 s, weekAgo is 1,699,395,200, so a series stamped
                        // 1,699,400,000 stays. At most 300, newest first, are saved, drawn from
                        // the whole catalog rather than the visible subset.
                        DataCacheManager.INSTANCE.saveSeriesList(
                            context,
                            "recently_added_week",
                            seriesList.asSequence()
                                .filter { (it.lastModified?.toLongOrNull() ?: 0L) >= weekAgo }
                                .sortedByDescending { it.lastModified }
                                .take(300)
                                .toList(),
                            seriesStore
                        )
                        // Only series in an enabled, unblocked category feed the shelves below.
                        val visibleSeries = seriesList.filter { item ->
                            item.categoryId in preferences.seriesIds && item.categoryId !in preferences.blockedSeries
                        }

                        // The language shelves, and the category-controlled rows at the end, are
                        // built for these two codes only and in this order.
                        val allowedLanguagesNow = listOf("tr", "de")

                        val languageSections = allowedLanguagesNow.map { lang ->
                            val key = "recent_series_$lang"

                            // A series qualifies when the active tag names this shelf's key, or
                            // when its category name resolves to this language. So with activeTag
                            // "recent_series_de" the de shelf takes any visible series while the
                            // tr shelf still filters by language; a blank tag is ignored.
                            // Duplicates by seriesId are dropped before the 300 newest are kept.
                            val list = visibleSeries
                                .asSequence()
                                .filter { item ->
                                    preferences.activeTag
                                        ?.takeIf { it.isNotBlank() } == key ||
                                            seriesNames[item.categoryId]
                                                ?.let { SourceLanguageResolver.fromCategoryName(it) } == lang
                                }
                                .distinctBy { it.seriesId }
                                .sortedByDescending { it.lastModified }
                                .take(300)
                                .toList()

                            // Each language list is cached under the same key the shelf uses as
                            // its id.
                            DataCacheManager.INSTANCE.saveSeriesList(
                                context,
                                key,
                                list,
                                seriesStore
                            )

                            // getValue throws when categoryNames has no title for the key, and the
                            // catch below turns that into a null result for the whole refresh.
                            Shelf(
                                id = key,
                                title = categoryNames.getValue(key),
                                items = list.map { item ->
                                    MediaItem2(
                                        id = item.seriesId,
                                        type = "series",
                                        name = item.name,
                                        cover = item.cover,
                                        backdrop = item.backdropPath?.firstOrNull(),
                                        plot = item.plot,
                                        rating = item.rating,
                                        tmdbId = item.tmdbId,
                                        series = item,
                                        language = lang
                                    )
                                },
                                isPriority = true
                            )
                        }

                        // For each category id in recentSeriesStore, sampleAlternate picks up to
                        // 100 visible series of that category, given lastLoadTime and a
                        // per-category key. The keys are then renamed, so id "12" becomes
                        // "series_category_12". These rows go to overrides, not to the shelf list.
                        val seriesCategoryRows = (recentSeriesStore.value as List<String>).associateWith { categoryId ->
                            SampleSelector.sampleAlternate(
                                visibleSeries.filter { it.categoryId == categoryId },
                                100,
                                preferences.lastLoadTime,
                                "series:$categoryId"
                            ).map { item ->
                                MediaItem2(
                                    id = item.seriesId,
                                    type = "series",
                                    name = item.name,
                                    cover = item.cover,
                                    backdrop = item.backdropPath?.firstOrNull(),
                                    plot = item.plot,
                                    rating = item.rating,
                                    tmdbId = item.tmdbId,
                                    series = item
                                )
                            }
                        }.mapKeys { (categoryId, _) -> "series_category_$categoryId" }
                        // A priority shelf with an empty title and up to 1000 visible series,
                        // newest lastModified first; unlike the language shelves, it applies no
                        // distinctBy.
                        val recentAllRow = Shelf(
                            id = "recent_series_all",
                            title = "",
                            items = visibleSeries
                                .sortedByDescending { it.lastModified }
                                .asSequence()
                                .take(1000)
                                .map(Series::toMediaItem)
                                .toList(),
                            isPriority = true
                        )
                        // Only modules of kind "series" become shelves, one each and in store
                        // order, with the id "_module_" plus the module key.
                        val seriesModuleRows = (moduleStore.value as List<DashboardModule>).filter { it.kind == "series" }.map { module ->
                            val dateRange = DashboardFragment.buildDateRange(preferences, module)
                            // A series stays when its lastModified falls in the module's date
                            // range (any value passes when the range is null) and its category
                            // language passes the module's rule, which is "all" or an exact match.
                            // A category with no name gives a null language, and only "all"
                            // accepts that.
                            val moduleSeries = visibleSeries
                                .asSequence()
                                .filter { item ->
                                    matchesDateRange(item.lastModified, dateRange)
                                            && preferences.matchesLanguageFilter(
                                        module = module,
                                        language = seriesNames[
                                            item.categoryId
                                        ]?.let {
                                            SourceLanguageResolver.fromCategoryName(it)
                                        }
                                    )
                                }
                                .distinctBy { it.seriesId }
                                .toList()
                            // Modules whose filter is "random" or "six_months" get a sample seeded
                            // with lastLoadTime and the module key; all others are ordered newest
                            // first.
                            val randomized = module.filter in setOf("random", "six_months")

                            val sortedSeries =
                                if (
                                    randomized
                                ) {
                                    SampleSelector.sampleAlternate(
                                        moduleSeries,
                                        module.maxItems,
                                        preferences.lastLoadTime,
                                        "series:${module.key}"
                                    )
                                } else {
                                    moduleSeries.sortedByDescending { it.lastModified }
                                }

                            // maxItems caps the shelf whichever branch produced the list.
                            Shelf(
                                id = "_module_${module.key}",
                                title = module.title,
                                items = sortedSeries
                                    .take(module.maxItems)
                                    .map { item ->
                                        MediaItem2(
                                            id = item.seriesId,
                                            type = "series",
                                            name = item.name,
                                            cover = item.cover,
                                            backdrop = item.backdropPath?.firstOrNull(),
                                            plot = item.plot,
                                            rating = item.rating,
                                            tmdbId = item.tmdbId,
                                            series = item
                                        )
                                    },
                                isPriority = true
                            )
                        }
                        // With a focus override no category-controlled rows are added; otherwise
                        // buildSeriesRow makes one row per language, and each call gets its own
                        // copy of the visible list.
                        val categoryControlledRows =
                            if (
                                preferences.hasFocusOverride
                            ) {
                                emptyList()
                            } else {
                                allowedLanguagesNow.map { lang ->
                                    DashboardFragment.buildSeriesRow(
                                        preferences,
                                        ArrayList(visibleSeries),
                                        lang,
                                        seriesNames
                                    )
                                }
                            }

                        // The shelf order is fixed: the two language shelves, the all-recent
                        // shelf, the module shelves, then the category-controlled rows.
                        val sectionRows = languageSections + recentAllRow + seriesModuleRows + categoryControlledRows
                        // Collects up to 20 ids from seriesIds and up to 20 from categoryIds that
                        // pass isVisibleSeries against the full catalog's series-to-category map.
                        // The hash set drops overlaps, so at most 40 ids remain.
                        val visibleSeriesIds = seriesIds.asSequence()
                            .filter {
                                isVisibleSeries(
                                    seriesList.associate { item -> item.seriesId to item.categoryId },
                                    preferences,
                                    it
                                )
                            }
                            .take(20)
                            .plus(
                                categoryIds.asSequence()
                                    .filter {
                                        isVisibleSeries(
                                            seriesList.associate { item -> item.seriesId to item.categoryId },
                                            preferences,
                                            it
                                        )
                                    }
                                    .take(20)
                            )
                            .toHashSet()

                        // Cards exist only for those ids that match a series in the fetched
                        // catalog; any other id is dropped here.
                        val allSeriesById = seriesList.asSequence()
                            .filter { it.seriesId in visibleSeriesIds }
                            .associateBy { it.seriesId }
                        // categories covers every fetched series, visible or not; when two entries
                        // share a seriesId, associate keeps the later one's category.
                        return SectionData(
                            items =
                                sectionRows,
                            overrides =
                                seriesCategoryRows,
                            categories =
                                seriesList.associate { item -> item.seriesId to item.categoryId },
                            cards = allSeriesById
                        )
                    }
                } catch (error: Throwable) {
                    // Cancellation is rethrown so the caller's coroutine still cancels instead of
                    // receiving null.
                    if (error is CancellationException) throw error
                    // Every other failure, including a failed cast or a missing title above, is
                    // reported and logged, then falls through to return null.
                    PlaybackErrorReporter.reportThrowable("dashboard", "series_refresh", error)
                    Log.w("ModernDashboard", "Series refresh failed", error)
                }
                return null
    }
    companion object {
        /**
         * True only when the series id is in the map with a non-blank category id that is among
         * the preferences' series ids and not blocked. With map {7 to "3"}, seriesIds containing
         * "3" and no blocked entries, id 7 passes, while id 8 is absent and fails.
         */
        internal fun isVisibleSeries(map: Map<Int, String?>, preferences: DashboardFragment, seriesId: Int) = map[seriesId] != null && map[seriesId]!!.isNotBlank() && map[seriesId]!! in preferences.seriesIds && map[seriesId]!! !in preferences.blockedSeries
    }
}

// The dashboard's row (Shelf) under the names the rows above pass.
private fun Shelf(id: String, title: String, items: List<MediaItem2>, isPriority: Boolean) = Shelf(items, isPriority, id, title)

// The series card of the all-recent row, as the other rows build it.
private fun Series.toMediaItem() = MediaItem2(
    id = seriesId, type = "series", name = name, cover = cover, backdrop = backdropPath?.firstOrNull(),
    plot = plot, rating = rating, tmdbId = tmdbId, series = this
)

// A module without a date range keeps every series; lastModified is in epoch seconds.
private fun matchesDateRange(lastModified: String?, range: kotlin.ranges.LongRange?) =
    range == null || (lastModified?.toLongOrNull() ?: 0L) in range

// A module of language "all" keeps every series, else the category's language must be the module's.
private fun DashboardFragment.matchesLanguageFilter(module: DashboardModule, language: String?) =
    module.language == "all" || module.language == language
