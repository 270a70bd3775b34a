package app.core

import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.ExoPlayer
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Job
import java.util.Calendar
import java.util.regex.Pattern

class DashboardFragment : Fragment() {

    var prefs: SharedPreferences? = null
    lateinit var recyclerView: SafeRecyclerView
    var playerContainer: FrameLayout? = null
    var activeTag: String? = null
    var detailView: TextView? = null
    lateinit var contentTabs: LinearLayout
    var movieTabButton: TextView? = null
    var seriesTabButton: TextView? = null
    var statusText: TextView? = null
    var player: ExoPlayer? = null
    var pendingFeaturedIndex: Int = 0
    var lastPreviewSignature: Pair<*, *>? = null
    var focusRetryTask: FocusRetryTask? = null
    var hasFocusOverride: Boolean = false
    var loadJob: Job? = null
    var lastSnapshotSignature: Pair<*, *>? = null
    val pendingItems = ArrayList<Any>()
    var movieItems: List<Shelf> = emptyList()
    var seriesItems: List<MediaItem2> = emptyList()
    var featuredItems: List<Shelf> = emptyList()
    var seriesRows: List<Shelf> = emptyList()
    var allItems: List<Shelf> = emptyList()
    var genreList: List<DashboardModule> = emptyList()
    var categoryRows: List<Shelf> = emptyList()
    val itemCache = LinkedHashMap<String, List<MediaItem2>>()
    val channelCache = LinkedHashMap<Any, Any>()
    var historyItems: List<CacheRequest>? = null
    var lastLoadTime: Long = 0L
    val textUtils: Regex

    fun updateSections(sections: List<Shelf>) {
        val filteredSections = filterNonEmptySections(sections)
        // allItems keeps the sections as given, empty ones included. The lookups below use only
        // non-empty sections.
        allItems = sections
        val moduleItemsMap = filteredSections.associateBy({ it.key }, { it.items })

        val nextRows = if (hasFocusOverride) {
            val monthStart = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val lastMonthStart = Calendar.getInstance().apply {
                timeInMillis = monthStart
                add(Calendar.MONTH, -1)
            }.timeInMillis
            // Measured back from the current moment, not from a month start.
            val sixMonthsMillis = Calendar.getInstance().apply {
                add(Calendar.MONTH, -6)
            }.timeInMillis

            genreList.sortedWith(SortComparator2<DashboardModule, String>(7)).mapNotNull { module ->
                val category = if (module.kind == "movie") "movies" else "series"
                val seedKey = module.key
                val localItems = moduleItemsMap["_module_$seedKey"]
                val filterName = module.filter
                val hasFallback = filterName in setOf("random", "six_months")
                // Random and six-month modules have no fallback list, so without their own section
                // they produce no row.
                if (hasFallback && localItems == null) {
                    return@mapNotNull null
                }
                // A tr or de module reads only that language's recent list. Any other language
                // prefers the "all" list; if that is missing or empty, it merges tr and de and
                // drops repeats with the same title and id.
                var filteredResult = localItems ?: when (module.language) {
                    "tr", "de" -> moduleItemsMap["recent_${category}_${module.language}"].orEmpty()
                    else -> {
                        val allRecent = moduleItemsMap["recent_${category}_all"]
                        if (!allRecent.isNullOrEmpty()) {
                            allRecent
                        } else {
                            val trValues = moduleItemsMap["recent_${category}_tr"].orEmpty()
                            val deValues = moduleItemsMap["recent_${category}_de"].orEmpty()
                            (trValues + deValues).distinctBy { it.title to it.id }
                        }
                    }
                }
                // Items from a module's own "_module_" section skip the date, rating and ordering
                // steps. Only the fallback lists are filtered, and both kinds are cut to maxItems.
                if (localItems == null) {
                    filteredResult = filteredResult.filter { item ->
                        val timestamp = getDurationMillis(item)
                        // last_month is half-open: from the first of the previous month up to, but
                        // not including, the first of this month. year needs a positive timestamp
                        // whose calendar year equals module.year.
                        val dateFilterPassed = when (filterName) {
                            "last_month" -> timestamp >= lastMonthStart && timestamp < monthStart
                            "six_months" -> timestamp >= sixMonthsMillis
                            "year" -> module.year != null && timestamp > 0L &&
                                Calendar.getInstance().run {
                                    timeInMillis = timestamp
                                    get(Calendar.YEAR) == module.year
                                }
                            else -> true
                        }
                        // Ratings may use a decimal comma, so "7,5" reads as 7.5. A missing or
                        // unreadable rating counts as 0.0 and fails any positive minRating.
                        val rating = item.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0
                        dateFilterPassed && rating >= module.minRating
                    }
                }
                if (localItems == null) {
                    filteredResult = if (filterName == "random") {
                        // Seeded shuffle, stable for the same load time and module
                        AppHelper.shuffleWithSeed(filteredResult, module.maxItems, lastLoadTime, "${module.kind}:$seedKey", SeedFunction)
                    } else {
                        filteredResult.sortedWith(SortComparator2<MediaItem2, Int>(9))
                    }
                }
                // Rows left empty after cutting are dropped by mapNotNull.
                filteredResult.take(module.maxItems).takeIf { it.isNotEmpty() }?.let { items ->
                    // Default module titles are replaced by their localized strings
                    val localizedTitle = when {
                        // The localized string replaces the title only while every field still
                        // matches the default module. Any changed field keeps module.title as
                        // written.
                        seedKey == "recent_movies_tr" && module.kind == "movie" && filterName == "recent" && module.language == "tr" && module.title == "🇹🇷 Son eklenen Türk filmleri" ->
                            getString(R.string.dashboard_recent_turkish_movies)
                        seedKey == "recent_movies_de" && module.kind == "movie" && filterName == "recent" && module.language == "de" && module.title == "🇩🇪 Son eklenen Alman filmleri" ->
                            getString(R.string.dashboard_recent_german_movies)
                        seedKey == "recent_series_tr" && module.kind == "series" && filterName == "recent" && module.language == "tr" && module.title == "🇹🇷 Son eklenen Türk dizileri" ->
                            getString(R.string.dashboard_recent_turkish_series)
                        seedKey == "recent_series_de" && module.kind == "series" && filterName == "recent" && module.language == "de" && module.title == "🇩🇪 Son eklenen Alman dizileri" ->
                            getString(R.string.dashboard_recent_german_series)
                        seedKey == "month_movies" && module.kind == "movie" && filterName == "last_month" && module.language == "all" && module.title == "Geçen ay eklenen filmler" ->
                            getString(R.string.dashboard_added_last_month_movies)
                        seedKey == "month_series" && module.kind == "series" && filterName == "last_month" && module.language == "all" && module.title == "Geçen ay eklenen diziler" ->
                            getString(R.string.dashboard_added_last_month_series)
                        seedKey == "six_movies_tr" && module.kind == "movie" && filterName == "six_months" && module.language == "tr" && module.title == "🇹🇷 Son 6 ay · 5+ filmler" ->
                            getString(R.string.dashboard_added_six_month_movies_tr)
                        seedKey == "six_movies_de" && module.kind == "movie" && filterName == "six_months" && module.language == "de" && module.title == "🇩🇪 Son 6 ay · 5+ filmler" ->
                            getString(R.string.dashboard_added_six_month_movies_de)
                        seedKey == "six_series_tr" && module.kind == "series" && filterName == "six_months" && module.language == "tr" && module.title == "🇹🇷 Son 6 ay · 5+ diziler" ->
                            getString(R.string.dashboard_added_six_month_series_tr)
                        seedKey == "six_series_de" && module.kind == "series" && filterName == "six_months" && module.language == "de" && module.title == "🇩🇪 Son 6 ay · 5+ diziler" ->
                            getString(R.string.dashboard_added_six_month_series_de)
                        else -> module.title
                    }
                    Shelf(items, showRating = true, key = seedKey, title = localizedTitle)
                }
            }
        } else {
            val compareDate = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val lastMonthStart = (compareDate.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
            val sixMonthsMillis = Calendar.getInstance().apply { add(Calendar.MONTH, -6) }
            val rows = mutableListOf<Shelf>()
            // These recent rows are taken as they come, unfiltered and uncut.
            rows += filteredSections
                .filter { it.key in setOf("recent_movies_tr", "recent_movies_de", "recent_series_tr", "recent_series_de") }
            for (category in listOf("movies", "series")) {
                val categoryItems = (moduleItemsMap["recent_${category}_tr"].orEmpty() +
                    moduleItemsMap["recent_${category}_de"].orEmpty())
                    .distinctBy { it.title to it.id }
                    .sortedWith(SortComparator2<MediaItem2, Int>(8))
                val lastMonthItems = categoryItems.filter { item ->
                    val addedAt = getStoredDuration(item) * 1000L
                    addedAt >= lastMonthStart.timeInMillis && addedAt < compareDate.timeInMillis
                }
                rows += Shelf(
                    lastMonthItems,
                    showRating = true,
                    key = "month_${category}",
                    title = getString(if (category == "movies") R.string.dashboard_added_last_month_movies else R.string.dashboard_added_last_month_series)
                )
                for (language in listOf("tr", "de")) {
                    val title = when (category to language) {
                        "movies" to "tr" -> getString(R.string.dashboard_added_six_month_movies_tr)
                        "series" to "tr" -> getString(R.string.dashboard_added_six_month_series_tr)
                        "movies" to "de" -> getString(R.string.dashboard_added_six_month_movies_de)
                        else -> getString(R.string.dashboard_added_six_month_series_de)
                    }
                    rows += Shelf(
                        (moduleItemsMap["_six_${category}_$language"].orEmpty()
                            .filter { getStoredDuration(it) * 1000L >= sixMonthsMillis.timeInMillis }
                            .filter { (it.rating?.replace(',', '.')?.toDoubleOrNull() ?: 0.0) >= 5.0 })
                            .take(18),
                        showRating = true,
                        key = "six_${category}_$language",
                        title = title
                    )
                }
            }
            rows.filter { it.items.isNotEmpty() }
        }
        var finalSections: List<Shelf> = filterNonEmptySections(nextRows)
        // Without the override, rows whose key starts with "six_" are left out of the shown rows.
        if (!hasFocusOverride) {
            finalSections = finalSections.filterNot { it.key.startsWith("six_") }
        }
        // The raw "_six_" sections only take part in change detection
        val cacheKeys = (finalSections + filteredSections.filter { it.key.startsWith("_six_") }).map { section ->
            CacheRequest(key = section.key, title = section.title, itemIds = section.items.map { it.id })
        }
        // The signature covers keys, titles and item ids of every shown row plus the raw "_six_"
        // sections. When it equals the previous one, caches, rows and the screen stay untouched.
        if (cacheKeys == historyItems) return
        historyItems = cacheKeys

        // Read before seriesRows is replaced below, so each row can keep the length it already
        // showed. For example, a 40-item row shows 18 on first load, but 36 if it already showed
        // 36.
        val oldRowsMap = seriesRows.associate { it.key to it.items.size }
        itemCache.clear()
        // Only rows longer than 18 items keep their full list here, because the shown list is cut
        // below.
        finalSections.filter { it.items.size > 18 }
            .forEach { itemCache[it.key] = it.items }

        // Keep at least 18 items per row, or as many as the row already showed
        seriesRows = finalSections.map { section ->
            Shelf.withItems(section, section.items.take(maxOf(18, oldRowsMap[section.key] ?: 0)))
        }
        // Called last, once rows and caches hold the new state.
        refreshDashboard()
    }

    fun scrollToPendingKey() {
        // Acts only on TV, after recyclerView is set, and while the player container is visible.
        if (!isTelevision() || !this::recyclerView.isInitialized) return
        if (playerContainer?.visibility != View.VISIBLE) return

        val targetTag = activeTag ?: return
        val recycler = recyclerView
        for (i in 0 until recycler.childCount) {
            val tile = recycler.getChildAt(i)
            val holder = recycler.getChildViewHolder(tile) as? ChannelViewHolder3
            if (holder == null || holder.tag != targetTag) continue

            val content = (tile as? ViewGroup)?.getChildAt(0) ?: continue
            val cutout = dpToPx(8)
            val clipRect = recycler.clipBounds
            // How far the row's content lies above the clipped area, never positive
            val offset = if (clipRect != null) {
                Rect(0, 0, content.width, content.height).also { rect ->
                    recycler.offsetDescendantRectToMyCoords(content, rect)
                }.top - clipRect.top - cutout
            } else {
                // Without clip bounds there is nothing to align against, so no scroll happens.
                0
            }.coerceAtMost(0)

            // Shifts of a single pixel are ignored. A negative offset scrolls up so the row's
            // content starts 8dp below the clip top. For example, content top 40px, clip top 100px
            // and 8dp = 16px give -76 and scrollBy(0, -76).
            if (offset < -1) {
                recycler.scrollBy(0, offset)
            }
            // Only the first child whose holder carries activeTag is handled, even when it needed
            // no scroll.
            return
        }
    }

    fun themeColor(): Int {
        // Colors follow the enum ordinal, so reordering ThemeBrand entries changes which color
        // each gets. No match falls to the null branch.
        return when (ThemeBrand.findTeam(requireContext())?.ordinal) {
            null -> -16315368
            0 -> -15464951
            1 -> -15726058
            else -> -16052192
        }
    }

    fun getSectionKeys(): ArrayList<String> {
        val featured = featuredItems
        // weekly_film is left out of the keys. The order is featured, then movies, then category
        // rows.
        val movieSections = movieItems.filterNot { it.key == "weekly_film" }
        return (featured + movieSections + categoryRows)
            .map { it.key }.toCollection(ArrayList())
    }

    fun buildCardBackground(radius: Int, focused: Boolean): GradientDrawable {
        val accent = AppHelper.getAccentColor(requireContext())
        val baseColors = when {
            !hasEntries() -> intArrayOf(-15457226, -16183782)
            else -> intArrayOf(-11201761, -14809074)
        }
        // Focused cards mix in more accent (0.34 and 0.15 against 0.13 and 0.035) and a stronger
        // border alpha, 190 of 255 against 68.
        return GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(
            ColorMixer.blend(baseColors[0], accent, if (focused) 0.34f else 0.13f),
            ColorMixer.blend(baseColors[1], accent, if (focused) 0.15f else 0.035f)
        )).apply {
            cornerRadius = dpToPx(radius).toFloat()
            setStroke(dpToPx(1), ColorMixer.withAlpha(accent, if (focused) 190 else 68))
        }
    }

    fun normalizeTitle(item: MediaItem2): String {
        val spaced = item.name.replace(textUtils, " ")
        // Matches of textUtils become spaces, runs of two or more whitespace collapse to one, and
        // the ends are trimmed, so "A   B " becomes "A B".
        return Pattern.compile("\\s{2,}").matcher(spaced).replaceAll(" ")
            .trim()
    }

}
