package app.core

import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DashboardFragment : Fragment() {

    private lateinit var cardAdapter: CardAdapter
    private var isRefreshing = false
    private var isLoading = false
    private var isDetailVisible = false
    private var selectedItem: MediaItem2? = null
    private var currentKey: SelectedItem<*, *>? = null
    private var hideCount = 0
    private var pendingTask: Runnable? = null
    private lateinit var coroutineScope: PreferenceChangeListener
    private var columnCount = 0
    internal lateinit var prefs: SharedPreferences
    private val loadingFlag = AtomicBoolean(false)
    private var isTrailerShown = false

    private lateinit var seenKeys: LinkedHashSet<String>
    internal lateinit var cachePrefs: SharedPreferences

    private lateinit var channelCache: LinkedHashMap<String, Channel>
    private lateinit var cacheMap: LinkedHashMap<String, String>
    private val pendingItems = ArrayList<Any>()

    private lateinit var channelDetails: LinkedHashMap<String, SpotlightDetails?>

    private val changeTracker = BoundedBuffer()

    private lateinit var seriesRows: List<Shelf>

    private lateinit var loadMutex: Mutex
    private lateinit var inFlightLoads: LruMap<String, SpotlightDetails?>

    companion object {
        @JvmStatic
        suspend fun loadCardData(
            fragment: DashboardFragment,
            item: MediaItem2
        ): SpotlightDetails? {
            val credentials = fragment.getSession() ?: return null
            val view = fragment.view ?: return null
            val applicationContext = fragment.context?.applicationContext ?: return null
            val type = item.type
            // The key includes server and user, so a cached result is never shared across
            // accounts. Example: "url|name|movie|42".
            val cacheKey = "${credentials.serverUrl}|${credentials.username}|$type|${item.id}"
            // The lock serialises card loads, so a second request for the same key waits here and
            // then takes the cached result instead of fetching again. Everything is re-checked
            // inside the lock because the view or the stored credentials may have changed while
            // waiting.
            fragment.loadMutex.withLock {
                if (fragment.view !== view || PairingCredentialStore.loadSecureCredentials(applicationContext) != credentials) {
                    return null
                }
                val id = item.id
                if (!fragment.isItemAllowed(item)) return null
                val selected = fragment.selectedItem
                // Drops the load unless the item is still the current key or the selected item; a
                // card that lost focus while waiting gets null.
                if (fragment.currentKey != SelectedItem(type, id) && (selected == null || selected.type != type || selected.id != id)) {
                    return null
                }
                // containsKey rather than a null check, so a failed or timed-out load that was
                // cached as null is not retried for this key.
                if (fragment.inFlightLoads.containsKey(cacheKey)) return fragment.inFlightLoads[cacheKey]
                // A timeout or any other error gives null. TimeoutCancellationException is itself
                // a CancellationException, so it must be caught before the rethrow clause or
                // timeouts would escape as cancellation. Real cancellation is rethrown so the
                // coroutine still stops.
                val metaInfo = try {
                    withTimeout(5000L) { buildCardInfo(credentials, item) }
                } catch (_: TimeoutCancellationException) {
                    null
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    null
                }
                // The result is cached only if the view and credentials still match after the
                // fetch, so data loaded for a replaced view or a different login never enters the
                // cache. It is still returned either way.
                if (fragment.view === view && PairingCredentialStore.loadSecureCredentials(applicationContext) == credentials) {
                    fragment.inFlightLoads.put(cacheKey, metaInfo)
                }
                return metaInfo
            }
        }

        @JvmStatic
        suspend fun loadOptionalSection(
            fragment: DashboardFragment,
            name: String,
            loader: suspend () -> Unit
        ) {
            // Failures here are reported and logged but swallowed, so one optional section cannot
            // abort the dashboard load. Cancellation still propagates.
            try {
                loader()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                PlaybackErrorReporter.reportThrowable(
                    area = "dashboard",
                    operation = "optional_load",
                    error = e
                )
                Log.w("ModernDashboard", "Optional dashboard load failed: $name", e)
            }
        }

        @JvmStatic
        fun isActiveLoad(credentials: Credentials, context: Context, i: Int, fragment: DashboardFragment, view: View): Boolean {
            val current = PairingCredentialStore.loadSecureCredentials(context)
            // A load is stale if the column count changed since it started, the fragment has a
            // different view, or the stored credentials differ. A detached fragment is never
            // active.
            val isStale = i != fragment.columnCount || view !== fragment.view || credentials != current
            return fragment.isAdded && !isStale
        }

        @JvmStatic
        fun isFirstRowFocused(fragment: DashboardFragment): Boolean {
            val recycler = fragment.recyclerView ?: return false
            val hero = recycler.findViewHolderForAdapterPosition(0) as? HeroViewHolder
            if (hero?.watchNowButton?.hasFocus() == true) return true
            val panel = recycler.findViewHolderForAdapterPosition(1) as? NavigationPanel ?: return false
            val focused = panel.getFocusedPosition() ?: return false
            // True when the hero's watch-now button has focus, or when the panel at position 1
            // reports its first entry (index 0) focused.
            return focused.second.toInt() == 0
        }

        @JvmStatic
        suspend fun fetchSectionData(
            fragment: DashboardFragment,
            credentials: Credentials,
            type: String,
            id: String
        ): Any {
            val isMovie = type == "movie"
            return when {
                // Ids missing from the known set or present in the blocked set yield an empty
                // list, never null, so callers need no null handling.
                isMovie && (id !in fragment.movieIds || id in fragment.blockedMovieIds) -> emptyList<Any>()
                type == "series" && (id !in fragment.seriesIds || id in fragment.blockedSeries) -> emptyList<Any>()
                else -> {
                    val applicationContext = fragment.requireContext().applicationContext
                    val serverUrl = credentials.serverUrl
                    val username = credentials.username
                    val key = MediaKey(username, serverUrl)
                    when {
                        type == "movie" && fragment.isDetailVisible && id !in fragment.blockedIds -> {
                            emptyList<Any>()
                        }
                        type == "series" && fragment.seriesLoaded && id !in fragment.recommendedIds -> {
                            emptyList<Any>()
                        }
                        else -> {
                            withContext(Dispatchers.IO) {
                                loadStreamList(credentials, type, applicationContext, id, fragment, key)
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun buildRecentList(fragment: DashboardFragment): ArrayList<Any?> {
            val collector = BinarizerWrapper(15)
            val selected = fragment.selectedItem
            when {
                selected != null && selected.type == "movie" -> {
                    // The selected movie, when there is one, is always added first, ahead of the
                    // shelves.
                    val label = fragment.getString(if (fragment.hasPlayed) R.string.dashboard_weekly_movie else fragment.currentPage)
                    val allowed = fragment.isItemAllowed(selected)
                    collector.add(selected, selected.id, label, allowed)
                }
            }
            for (element in fragment.seriesRows) {
                if (collector.items.size == collector.ids.size) {
                    break
                }
                when {
                    // Series rows match by prefix, while featured shelves below must match the key
                    // exactly.
                    element.key.startsWith("recent_movies") -> addMovieItems(collector, fragment, element)
                }
            }
            for (shelf: Shelf in fragment.featuredItems) {
                if (collector.items.size == collector.ids.size) {
                    break
                }
                when (shelf.key) {
                    "recent_movies", "favorite_movies" -> {
                        addMovieItems(collector, fragment, shelf)
                    }
                }
            }
            return collector.items
        }

        @JvmStatic
        fun isActiveView(credentials: Credentials, context: Context, i: Int, fragment: DashboardFragment, view: View): Boolean {
            return isActiveLoad(credentials, context, i, fragment, view)
        }

        @JvmStatic
        fun createBorderDrawable(fragment: DashboardFragment, i: Int): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.setColor(Color.TRANSPARENT)
            drawable.cornerRadius = fragment.dpToPx(i).toFloat()
            val strokeWidth = fragment.dpToPx(2)
            // The two team colours are packed ARGB ints. Every other team uses the app accent
            // colour.
            val accentColor = when (DataHelper.findTeam(fragment.requireContext())) {
                DataHelper.PINK -> -5138
                DataHelper.BLUE -> -10436387
                else -> AppHelper.getAccentColor(fragment.requireContext())
            }
            drawable.setStroke(strokeWidth, accentColor)
            return drawable
        }

        @JvmStatic
        fun bindItem(fragment: DashboardFragment, item: MediaItem2) {
            val type = item.type
            val id = item.id
            // The key is recorded before the checks, so even a rejected item becomes the current
            // selection that loadCardData compares against.
            fragment.currentKey = SelectedItem(type, id)
            run {
                if (!fragment.isItemAllowed(item)) {
                    fragment.hideDetail()
                    return
                }
                if (fragment.playerContainer == null) {
                    fragment.hideDetail()
                    return
                }
                // Each bind that passes the checks gets a new number, which is handed to every
                // task and poster load it starts, tying them to this bind.
                val i = fragment.hideCount + 1
                fragment.hideCount = i
                fragment.releasePlayer()
                fragment.currentTag = null
                fragment.titleView2!!.text = fragment.normalizeTitle(item)
                fragment.detailView!!.text = fragment.buildMetaLine(item, null as SpotlightDetails?)
                fragment.bindSeasonInfo(item, null as SpotlightDetails?)
                val itemType = item.type
                // Series get 3 lines and all other types 5; the text is cut to 320 characters, and
                // a blank or null description shows as empty.
                fragment.descriptionView!!.maxLines = if (itemType == "series") 3 else 5
                fragment.descriptionView!!.text = item.description?.takeIf { it.isNotBlank() }?.let { StringUtils2.truncate(320, it) }
                    ?: ""
                val director: String? = item.movieInfo?.director ?: item.seriesInfo?.director
                fragment.setDirector(director)
                // The expand animation runs only when the container was hidden, so moving between
                // items does not replay it.
                if (fragment.playerContainer!!.visibility != View.VISIBLE) {
                    fragment.playerContainer!!.visibility = View.VISIBLE
                    val animator = ValueAnimator.ofInt(
                        0,
                        fragment.dpToPx((fragment.resources.configuration.screenHeightDp * 0.44f).toInt()) + fragment.extraHeight
                    )
                    animator.duration = 230L
                    animator.interpolator = DecelerateInterpolator()
                    animator.addUpdateListener(AnimatorDispatcher(fragment, 3))
                    animator.start()
                }
                val isChannel = itemType == "channel"
                val name = item.name
                val iconUrl = item.iconUrl
                when {
                    isChannel -> {
                        // Channels show no meta line, description, director or poster; their
                        // trailer task is posted without delay.
                        fragment.detailView!!.text = ""
                        fragment.descriptionView!!.text = ""
                        fragment.setDirector(null)
                        fragment.posterView!!.setImageDrawable(null)
                        fragment.updateBackdrop(iconUrl, name)
                        val trailerTask = TrailerStartRunnable(fragment, i, item, 0)
                        fragment.playerContainer!!.post(trailerTask)
                        fragment.pendingTask = trailerTask
                    }
                    else -> {
                        val backdrops = item.backdropUrls
                        val firstBackdrop = backdrops.take(1)
                        val cover = item.coverUrl
                        // First backdrop, then the cover, then the remaining backdrops, without repeats
                        val images = (
                            firstBackdrop + (if (cover != null) listOf(cover) else emptyList()) + backdrops.drop(1)
                        ).distinct()
                        val firstImage = images.firstOrNull()
                        fragment.updateBackdrop(firstImage, name)
                        val deferredTask = DeferredTask2(fragment, i, item, images, 1)
                        fragment.playerContainer!!.postDelayed(deferredTask, 330L)
                        fragment.pendingTask = deferredTask
                        when {
                            // With no images at all, the poster falls back to the item's icon.
                            images.isNotEmpty() -> fragment.loadPoster(
                                i,
                                images.first()
                            )
                            else -> fragment.loadPoster(i, iconUrl)
                        }
                        when {
                            // The 4200 ms task is scheduled only when there is more than one image
                            // to move on to.
                            images.size > 1 -> {
                                val state = ChannelState2()
                                val retryTask = FocusRetryTask2(fragment, i, state, images)
                                fragment.playerContainer!!.postDelayed(retryTask, 4200L)
                                fragment.adapter2 = retryTask
                            }
                        }
                        val trailerTask = TrailerStartRunnable(fragment, i, item, 1)
                        // Television waits 1 s before the trailer task, other devices 5 s.
                        fragment.playerContainer!!.postDelayed(trailerTask, if (fragment.isTelevision()) 1000L else 5000L)
                        fragment.hideTask = trailerTask
                    }
                }
            }
        }
    }

    internal lateinit var movieCategories: Map<String, Any>
    internal lateinit var favoriteIds: Set<String>
    internal lateinit var hiddenIds: Set<String>
    internal var movieItems: List<Shelf> = emptyList()
    internal var featuredItems: List<Shelf> = emptyList()
    internal var seriesItems: List<Shelf> = emptyList()
    internal lateinit var downloadedIds: Set<String>
    internal lateinit var adapter: HomeMenuAdapter
    internal var lastSelectedId: Long? = null
    private var currentPage = 0
    private var retryCount = 0
    internal var recyclerView: DashboardRecyclerView? = null
    private var lastRefreshTime = 0L

    private var currentCategory: String? = null

    private var emptyView: View? = null

    private var playerContainer: FrameLayout? = null
    private var posterView: ImageView? = null
    private var titleView: TextView? = null
    private var titleView2: TextView? = null
    private var detailView: TextView? = null
    private var descriptionView: TextView? = null

    private var backgroundColor = -16777216
    private var hideTask: TrailerStartRunnable? = null
    internal var currentTag: String? = null
    private var seriesState: SelectedItem<*, *>? = null
    private var backdropKey: String? = null
    internal var adapter2: FocusRetryTask2? = null
    private var lastLoadTime = 0L
    private var currentIndex = 0
    private var movieIds: Set<String> = emptySet()
    private var seriesIds: Set<String> = emptySet()

    private var seriesLoaded = false

    private var hasFocus = false
    private var extraHeight = 0

    private var blockedIds: Set<String> = emptySet()
    private var blockedMovieIds: Set<String> = emptySet()
    private var blockedSeries: Set<String> = emptySet()
    private var recommendedIds: Set<String> = emptySet()

    private var hasPlayed = false

}
