package app.core

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.renmerix.mooda.tv.R
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class ModernSeriesFragment : Fragment(), MarkerInterface3, Marker2 {

    var username: String? = null
    var password: String? = null
    var server: String? = null

    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var filmDuration: TextView
    lateinit var filmQuality: TextView
    lateinit var genreView: TextView
    lateinit var castView: TextView
    lateinit var descriptionView: TextView
    lateinit var directorView: TextView
    lateinit var extraView: TextView
    lateinit var flagView: TextView
    lateinit var castView2: TextView
    lateinit var filmStarIcon: ImageView
    lateinit var backdropImage: ImageView
    lateinit var removeRecentButton: Button
    var currentItem: Series? = null
    var currentSource: String? = null
    lateinit var episodeList: RecyclerView
    var gridView: RecyclerView? = null
    var countView: TextView? = null
    var adapter: ModernSeriesPosterAdapter? = null
    var imageBaseUrl: String? = null
    var category: String? = null
    var filterEnabled: Boolean = false
    var defaultIndex: Int = 0
    var anchorView: View? = null
    var isSearchActive: Boolean = false
    var categoryListener: FocusRequester? = null
    var animator: ValueAnimator? = null
    var canPlay: Boolean = false
    var currentItem2: Series? = null

    val rowsByKey: LinkedHashMap<Int, ApiBody> = LinkedHashMap()
    val loadMutex: Mutex = Mutex()
    val categories: ArrayList<Category> = ArrayList()
    val itemsByCategory: LinkedHashMap<String, List<Series>> = LinkedHashMap()
    val cachedGroups: LinkedHashMap<String, List<Series>> = LinkedHashMap()
    val offsets: LinkedHashMap<String, Int> = LinkedHashMap()

    /**
     * Shows "position / total suffix" when the playing series is found, else only "total suffix".
     * The total is the larger of the loaded list and the cached group for the category.
     */
    fun updateEpisodeCount() {
        val cat = category ?: return
        val list: List<Series> = itemsByCategory[cat] ?: emptyList()
        val cached: List<Series> = cachedGroups[cat] ?: emptyList()
        val max = maxOf<Int>(list.size, cached.size)
        val item = currentItem2
        val curId = item?.seriesId
        var episode: Int? = null
        if (canPlay && curId != null) {
            var cachedIndex = -1
            for ((index, entry) in cached.withIndex()) {
                if (entry.seriesId == curId) { cachedIndex = index; break }
            }
            var idx = -1
            for ((index, series) in list.withIndex()) {
                if (series.seriesId == curId) { idx = index; break }
            }
            // A hit in the cached group wins, because that list is absolute. A hit in the loaded
            // list is shifted by the category offset, e.g. offset 20 and index 4 give 25.
            if (cachedIndex >= 0) {
                episode = cachedIndex + 1
            } else if (idx >= 0) {
                episode = idx + (offsets[cat] ?: 0) + 1
            }
        }
        val cv = countView
        val suffix = getString(R.string.series_count_suffix)
        if (cv != null) {
            cv.visibility = View.VISIBLE
            // Clamped to 1..max so the offset cannot push the position past the total. With max 0
            // only the count is shown.
            cv.text = if (episode != null && max != 0) {
                "${episode.coerceIn(1, max)} / $max $suffix"
            } else {
                "$max $suffix"
            }
        }
    }

    fun showCategory(showPanel: Boolean) {
        val grid = gridView ?: return
        val focused = grid.findFocus()
        var wasFocused = focused != null && grid.findContainingItemView(focused) != null
        // Focus is not restored while expanded.
        if (wasFocused && expanded) wasFocused = false
        val savedId = selectedId
        // Fall back to the first known category when none is selected yet
        val cat = category ?: categories.firstOrNull()?.id ?: return
        category = cat
        val list = itemsByCategory[cat] ?: emptyList()

        // imageBaseUrl holds the category id the current adapter was built for, set below when the
        // adapter is created.
        val categoryChanged = imageBaseUrl != cat
        if (categoryChanged) {
            categoryListener?.cancelPending()
        }

        // The same category keeps the adapter and only swaps its items. A new category rebuilds it
        // with the new loading source id.
        val shouldUpdateAdapter = adapter == null || categoryChanged
        if (!shouldUpdateAdapter) {
            adapter?.updateItems(list)
        } else {
            adapter = ModernSeriesPosterAdapter(
                ArrayList(list),
                { item ->
                    val current = category
                    if (!isSearchActive && current != null) {
                        onSeriesSelected(item, current, false)
                    }
                },
                { item -> showFavoriteDialog(item) },
                enableFocusLink = true,
                enableClipping = true,
                loadingSourceId = cat,
                keyListener = { isDown, keyCode, _ ->
                    isDown && keyCode == KeyEvent.KEYCODE_BACK && grid.requestFocus()
                }
            )
            grid.adapter = adapter
            imageBaseUrl = cat
        }

        // Always update metadata view with first item on category change
        if (categoryChanged && list.isNotEmpty()) {
            onSeriesSelected(list[0], cat, false)
        }

        // Empty results on the search shelf count as search mode, which suppresses the panel.
        val isSearch = searchActive && cat == "glossy_search" && list.isEmpty()
        if (isSearch && canPlay && !isSearchActive) scrollToCurrentShelf()

        val shouldPlayPanel = showPanel && !isSearchActive && !isSearch
        if (shouldPlayPanel) setPanelShown(true)

        // True only when the panel opens on an empty list.
        filterEnabled = shouldPlayPanel && list.isEmpty()

        if (shouldPlayPanel && list.isNotEmpty()) {
            selectPoster(0)
        } else if (!categoryChanged && canPlay && wasFocused && list.isNotEmpty()) {
            // Reselects the previously selected series by id, falling back to defaultIndex when it
            // is gone.
            var idx = -1
            for ((n, series) in list.withIndex()) {
                if (savedId != null && series.seriesId == savedId) { idx = n; break }
            }
            selectPoster(if (idx >= 0) idx else defaultIndex)
        }
        updateEpisodeCount()
    }

    fun updateRemoveButton() {
        // Can run before the view is built, when the button is not yet assigned.
        if (!::removeRecentButton.isInitialized) return
        val btn = removeRecentButton
        val ctx = context
        // TV mode requires the expanded state and the recently watched category. Otherwise the
        // current item's source decides.
        val tv = ctx != null && AppHelper.isGlossyTvMode(ctx)
        val show = if (tv) expanded && currentItem2 != null && category == "recently_watched"
        else currentItem != null && currentSource == "recently_watched"
        btn.visibility = if (show) View.VISIBLE else View.GONE
        // Locale.ROOT keeps the uppercasing independent of the device locale.
        if (show) btn.text = getString(R.string.remove_from_recent).let { if (!tv) it.uppercase(Locale.ROOT) else it }
        linkFocusRing()
    }

    fun showSeasonCounts(body: ApiBody) {
        try {
            val map = body.seasons ?: emptyMap()
            var seriesCount = 0
            var total = 0
            for (value in map.values) {
                total += value.size
                if (value.isNotEmpty()) seriesCount++
            }
            // Counts only non-empty seasons. Several seasons show a season count, while a single
            // season shows its episode total, e.g. seasons [10 items] and [] give 10 episodes.
            if (seriesCount > 1) {
                filmDuration?.text = getString(R.string.seasons_count, seriesCount)
            } else if (seriesCount == 1) {
                filmDuration?.text = getString(R.string.episodes_count, total)
            } else {
                filmDuration?.text = ""
            }
        } catch (_: Exception) {
            filmDuration?.text = ""
        }
    }

    fun bindDetails(series: Series, loadBackdrop: Boolean) {
        if (!isAdded) return
        val name = series.name ?: ""
        var title = if (name.isNotBlank()) {
            // Case-insensitive, so bracketed 2–6 letter tags like "[en]" or "(EN)" are removed,
            // then a 2–6 letter word followed by a colon.
            Pattern.compile("[\\[(]([A-Z]{2,6})[\\])]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                .matcher(name).replaceAll("").let {
                    Pattern.compile("\\b([A-Z]{2,6}):\\s*", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
                        .matcher(it).replaceAll("")
                }.let { AppUtils3.normalizeText(it) }
        } else ""

        val displayName = name
        val initialCountryCode = AppUtils3.extractCountryCode(displayName)
        var initialFlag: String = ""
        val rawName = name
        // Tried in order and the first non-blank flag wins. A regional-indicator pair is used as
        // is, while a code is turned into an emoji. These patterns are case-sensitive, unlike the
        // title stripping.
        val flagPatterns = listOf(
            Pattern.compile("[\\x{1F1E6}-\\x{1F1FF}]{2}"),
            Pattern.compile("[\\[(]([A-Z]{2,6})[\\])]"),
            Pattern.compile("\\b([A-Z]{2,6}):")
        )
        for (pattern in flagPatterns) {
            val matcher = pattern.matcher(rawName)
            if (matcher.find()) {
                val flag = if (pattern == flagPatterns[0]) {
                    matcher.group()
                } else {
                    val code = matcher.group(1)
                    if (!code.isNullOrBlank()) AppUtils3.countryFlagEmoji(code.uppercase(Locale.US)) else ""
                }
                if (!flag.isNullOrBlank()) {
                    initialFlag = flag
                    break
                }
            }
        }

        // Strip flag emoji from the title and collapse whitespace
        if (title.isNotBlank()) {
            // Regional-indicator pairs are removed, then whitespace is collapsed.
            title = title.replace(Regex("[\\x{1F1E6}-\\x{1F1FF}]{2}"), "").trim().replace(Regex("\\s+"), " ")
        }
        titleView.text = title

        // Show flag if available
        val cc = initialCountryCode
        var assigned = false
        // The extracted country code takes priority. The emoji from the name is the fallback.
        if (cc != null && cc.isNotBlank()) {
            if (AppUtils3.setCountryFlagText(flagView, cc)) {
                flagView.visibility = View.VISIBLE
                updateSubtitleStyle()
                assigned = true
            }
        }
        if (!assigned) {
            if (initialFlag.isNotEmpty()) {
                flagView.text = initialFlag
                // Clears any drawable a previous code-based flag left on the view.
                flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                flagView.visibility = View.VISIBLE
                updateSubtitleStyle()
            } else {
                flagView.visibility = View.GONE
            }
        }
        extraView.visibility = View.GONE

        // Rating
        val r = series.rating ?: ""
        val ratingValue = if (r.isNotEmpty()) {
            // Keeps digits and dots only, e.g. "⭐ 7.5" gives "7.5". "0" and a lone "." count as no
            // rating.
            CommonUtils.regexReplace("[^0-9.]", r.replace("⭐", ""), "")
        } else ""
        if (ratingValue.isNotEmpty() && ratingValue != "0" && ratingValue != ".") {
            subtitleView.text = ratingValue
            filmStarIcon.visibility = View.VISIBLE
        } else {
            subtitleView.text = ""
            filmStarIcon.visibility = View.GONE
        }

        // Genre and release year
        genreView.text = AppUtils3.normalizeText(series.genre ?: "")
        var releaseYear = AppUtils3.normalizeText(series.releaseDate ?: "")
        if (releaseYear.isNotEmpty()) {
            try {
                // A bare four-digit year gets "-01-01" appended. A full yyyy-MM-dd value and any
                // other format stay unchanged.
                if (!Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$").matcher(releaseYear).matches()
                    && Pattern.compile("^\\d{4}$").matcher(releaseYear).matches()) {
                    releaseYear = "$releaseYear-01-01"
                }
            } catch (_: Exception) {}
        }
        castView.text = releaseYear

        // Plot
        val plot = AppUtils3.normalizeText(series.plot ?: "")
        descriptionView.text = plot.ifEmpty { plot.takeIf { it.isNotEmpty() } } ?: getString(R.string.no_description_available)

        // Director
        val dir = AppUtils3.normalizeText(series.director ?: "")
        val directorLabel = getString(R.string.director_label)
        directorView.text = getString(R.string.director_format, directorLabel, dir.replace("...", ""))

        // Cast
        val castText = AppUtils3.normalizeText(series.cast ?: "")
        val ctx = context
        val inTvMode = ctx != null && AppHelper.isGlossyTvMode(ctx)
        // TV mode hides both the cast and the director lines.
        if (inTvMode) {
            castView2.visibility = View.GONE
            directorView.visibility = View.GONE
        } else if (castText.isNotEmpty()) {
            castView2.text = getString(R.string.cast_format, castText)
            castView2.visibility = View.VISIBLE
        } else {
            castView2.visibility = View.GONE
        }

        // Season counts
        filmDuration.text = ""
        // Stops the count fetch for the previously bound series. Counts already held in rowsByKey
        // are shown without a fetch.
        loadJob?.cancel()
        val cached = rowsByKey[series.seriesId]
        if (cached != null) {
            showSeasonCounts(cached)
        } else {
            val view = view
            loadJob = getScope().launch { fetchSeriesCount(view, series) }
        }

        // Quality badge
        val lower = name.lowercase(Locale.ROOT)
        // The "4k"/"uhd" branch is checked first, so a name that also contains "1080p" takes it.
        when {
            lower.contains("4k") || lower.contains("uhd") -> {
                filmQuality.visibility = View.GONE
                backdropImage.visibility = View.VISIBLE
            }
            lower.contains("1080p") || lower.contains("fhd") -> {
                filmQuality.text = getString(R.string.quality_fhd)
                filmQuality.setTextColor(Color.WHITE)
                filmQuality.background = ColorDrawable(0xFF0088FF.toInt())
                // Padding is in raw pixels.
                filmQuality.setPadding(8, 2, 8, 2)
                filmQuality.visibility = View.VISIBLE
                backdropImage.visibility = View.GONE
            }
            else -> {
                filmQuality.visibility = View.GONE
                backdropImage.visibility = View.GONE
            }
        }

        // Backdrop image
        var imageUrl: String? = series.backdropPath?.firstNotNullOfOrNull { normalizeImageUrl(it) }

        // Cancel previous loads
        Glide.with(this).clear(posterView)
        // Bumped on every bind and handed to the new target below, so each bitmap load carries its
        // own sequence number.
        selectedPosition++
        posterTarget?.let { Glide.with(this).clear(it) }
        posterTarget = null

        val url = imageUrl
        if (!url.isNullOrEmpty() && isAdded && context != null) {
            try {
                if (loadBackdrop) {
                    val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .placeholder(R.drawable.bg_channel_item)
                        .error(R.drawable.bg_channel_item)
                    // The backdrop goes into posterView only when requested. The bitmap load below
                    // runs either way.
                    Glide.with(this).load(url).apply(options).listener(ImageHolder(posterView)).into(posterView)
                } else {
                    posterView.setImageResource(R.drawable.bg_channel_item)
                }
                posterTarget = FragmentImageTarget(this, selectedPosition, series, 0)
                Glide.with(this).asBitmap().load(url).into(posterTarget!!)
            } catch (_: Exception) {
                posterView.setImageResource(R.drawable.bg_channel_item)
            }
        } else {
            posterView.setImageResource(R.drawable.bg_channel_item)
        }

        // Favorite status
        val isFavorite = favorites.contains(series.seriesId)
        val favText = getString(if (isFavorite) R.string.remove_favorites else R.string.to_favorites)
        // Runs on a later turn of the UI thread's message loop, after this bind returns.
        directorView.post(DeferredAction2(this, series, isFavorite, favText, 1))
    }

    /**
     * True only while this exact view is shown, started, not hidden, not searching, and still on
     * the given category.
     */
    fun isCurrentView(view: View, expectedCategory: String): Boolean =
        !isSearchActive && isAdded && this.view == view && !isHidden
            && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && category == expectedCategory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys become empty strings. Without arguments the fields stay null.
            username = it.getString("username", "")
            password = it.getString("password", "")
            server = it.getString("server", "")
        }

        val ctx = requireContext()
        // Double-checked under sharedCache so only one instance is created. The application
        // context keeps the cache from holding the activity.
        if (SeriesPositionCache.instance == null) {
            synchronized(SeriesPositionCache.sharedCache) {
                if (SeriesPositionCache.instance == null) {
                    SeriesPositionCache.instance = SeriesPositionCache(ctx.applicationContext)
                }
            }
        }
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        ConcurrentHashMap<Any, Any>()
        // Initialize repositories
        repository = WatchCacheManager.getInstance(requireContext())
        favorites = SeriesFavoritesStore.getInstance(requireContext())
    }

    lateinit var repository: WatchCacheManager
    lateinit var favorites: SeriesFavoritesStore
    lateinit var posterView: ImageView
    var posterTarget: FragmentImageTarget? = null
    var selectedPosition: Int = 0
    var loadJob: Job? = null
    var selectedId: Int? = null

    var expanded: Boolean = false
    var playerContainer: FrameLayout? = null
    var playerView: PlayerView? = null
    var playerBridge: PlayerBridge? = null

    // Search state
    var searchActive: Boolean = false
}
