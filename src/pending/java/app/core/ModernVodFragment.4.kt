package app.core

import android.animation.ObjectAnimator
import android.os.SystemClock
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.Response

class ModernVodFragment : Fragment() {

    var server: String? = null
    var username: String? = null
    var password: String? = null

    var forceRefresh = false
    var isLoading = false
    var hasResults: Boolean? = null
    var hasSavedFocus = false
    var trailerUrl: String? = null

    var loadJob: Job? = null
    var loadJob2: Job? = null

    var isFragmentActive = 0
    var selectedId: Int? = null
    var isReady = false

    lateinit var genreView: TextView
    var descriptionView: TextView? = null
    lateinit var actionsLayout: LinearLayout
    var favoriteButton: Button? = null
    var actionButton: Button? = null
    var removeRecentButton: Button? = null
    var isExpanded = false
    var lastPosition: Int? = null
    var expandedMovie: Film? = null

    var currentSeries: SearchScreen? = null

    var hasLoaded = false
    /**
     * These fields are written from several dispatchers and partly outside fetchMutex, so writes
     * must be visible across threads.
     */
    @Volatile var cachedFavorites: List<Film>? = null
    @Volatile var favoritesLoaded: Boolean = false
    @Volatile var lastClickTime: Long = 0L
    @Volatile var cachedReplacement: SelectedItem<*, *>? = null

    @Volatile var cachedFilms: List<Film>? = null

    var pulseAnimator: ObjectAnimator? = null

    var adapter2: MediaStateManager? = null
    val pendingIds = LinkedHashSet<Any>()

    lateinit var applyDescriptionStyle: RequestSlot
    val fetchMutex = Mutex()

    suspend fun loadRecentFilms(forceRefresh: Boolean) {
        val context = context?.applicationContext ?: return

        try {
            val nowSeconds = System.currentTimeMillis() / 1000
            // 7 × 24 × 3600 = 604800, so the cutoff is in epoch seconds, one week before now.
            val weekInSeconds = 604800
            val oneWeekAgo = nowSeconds - weekInSeconds

            val displayFilms = mutableListOf<Film>()

            // Show the stored list first unless a refresh was requested
            if (!forceRefresh) {
                // The stored list is shown before the network call, so the screen has content
                // while the fetch runs.
                val cachedRecentFilms = withContext(Dispatchers.IO) {
                    LoadRecentlyAddedCache(context)
                }

                if (cachedRecentFilms != null && cachedRecentFilms.isNotEmpty()) {
                    cachedRecentFilms.size

                    withContext(Dispatchers.Main) {
                        ShowCachedRecentlyAdded(
                            this@ModernVodFragment,
                            cachedRecentFilms
                        )
                    }
                }
            }

            try {
                val response = fetchMovies(forceRefresh)

                if (!response.isSuccessful) {
                    Log.e(
                        "ModernVodFragment",
                        "Failed to fetch all streams: ${response.code()}"
                    )
                } else {
                    // A null body counts as empty, and an empty result leaves cachedFavorites
                    // unchanged.
                    val allFilms = response.body().orEmpty()

                    if (allFilms.isNotEmpty()) {
                        cachedFavorites = allFilms
                        favoritesLoaded = true
                    }

                    if (allFilms.isNotEmpty() && hasLoaded && isAdded) {
                        val query = currentSeries?.query.orEmpty()
                        loadCategoryItems(query, false)
                    }

                    allFilms.size

                    val recentFilms = withContext(Dispatchers.Default) {
                        SelectRecentlyAdded(
                            allFilms,
                            this@ModernVodFragment,
                            oneWeekAgo
                        )
                    }

                    displayFilms.addAll(recentFilms)

                    // An empty week is not saved, so it never overwrites the stored list.
                    if (displayFilms.isNotEmpty()) {
                        withContext(Dispatchers.IO) {
                            RecentlyAddedSaveJob(
                                context,
                                displayFilms
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Cancellation, including an account switch inside fetchMovies, must propagate
                // rather than be logged and swallowed.
                if (e is CancellationException) throw e

                Log.e("ModernVodFragment", "Error bulk fetching films", e)
            }

            // This runs even when the fetch failed, and then gets an empty list.
            val filmsWithUrls = withContext(Dispatchers.Default) {
                DistinctByPositionContinuation(
                    this@ModernVodFragment,
                    displayFilms
                )
            }

            filmsWithUrls.size

            withContext(Dispatchers.Main) {
                RecentlyAddedWeekUpdate(
                    this@ModernVodFragment,
                    filmsWithUrls
                )
            }

        } catch (e: Exception) {
            if (e is CancellationException) throw e

            Log.e(
                "ModernVodFragment",
                "Bu hafta eklenen filmler yÃ¼kleme hatasÄ±",
                e
            )
        }
    }

    fun showFilteredMovies(categoryItem: Category) {

        // adapter2 must be set before this is called, or `!!` throws.
        val rawMovies = adapter2!!.getUnwatchedMovies()

        val movies = rawMovies
            .filter { watchedMovie ->
                !StringChecks.isAdultCategory(
                    requireContext(),
                    watchedMovie.movie.categoryId()
                )
            }
            .map { it.movie }

        val visibleMovies = filterVisibleFilms(movies)

        visibleMovies.size

        // If the fragment is detached, activity is null and nothing is posted.
        activity?.runOnUiThread(
            CacheStoreTask(
                this,
                categoryItem,
                visibleMovies,
                0
            )
        )
    }

    fun loadWatchedVod() {

        val rootView = view ?: return
        val serverValue = server
        val serverKey = StringUtils.concat(
            serverValue,
            "\u0000",
            username
        )

        // This scope is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            WatchedVodLoader(
                this@ModernVodFragment,
                rootView,
                serverKey
            )
        }
    }

    suspend fun fetchMovies(
        forceRefresh: Boolean,
        preferReplacement: Boolean = false
    ): Response<List<Film>> {

        // The account is captured before waiting on the lock, so the result stays tied to the
        // account active when the call was made.
        val serverValue = server
        val usernameValue = username
        val passwordValue = password

        // Identifies the account the catalogue belongs to
        val serverKey = StringUtils.concat(
            serverValue,
            "\u0000",
            usernameValue
        )

        val rootView = view

        // The lock makes fetches run one at a time, so concurrent callers never hit the network
        // together or interleave writes to the cached catalogue fields.
        return fetchMutex.withLock {
            // Throwing CancellationException makes an account switch look like cancellation, so
            // callers rethrow it instead of logging it as an error.
            fun movieOwnerChanged(): Nothing {
                throw CancellationException(
                    "Movie catalogue owner changed"
                )
            }

            // The account may have changed while this call waited for the lock, so it is checked
            // again before any cache is read.
            if (!isSameSelection(
                    rootView,
                    this@ModernVodFragment,
                    serverValue,
                    usernameValue,
                    passwordValue
                )
            ) {
                movieOwnerChanged()
            }

            // On the replacement path, a null cachedFilms is returned as an empty list.
            if (!forceRefresh && preferReplacement) {
                val replacement = cachedReplacement

                if (replacement?.key == serverKey) {
                    return@withLock Response.success(
                        cachedFilms.orEmpty()
                    )
                }
            }

            val immediateCachedFilms = cachedFavorites

            // With preferReplacement, the memory cache is used only when the replacement belongs
            // to this account.
            if (
                !forceRefresh &&
                favoritesLoaded &&
                immediateCachedFilms != null
            ) {

                if (!preferReplacement) {
                    return@withLock Response.success(
                        immediateCachedFilms
                    )
                }

                val replacement = cachedReplacement

                if (replacement?.key == serverKey) {
                    return@withLock Response.success(
                        immediateCachedFilms
                    )
                }
            }

            val context = context?.applicationContext

            // The disk catalogue is consulted only until a catalogue is loaded, and never on the
            // replacement path.
            if (
                context != null &&
                !favoritesLoaded &&
                !preferReplacement
            ) {

                val disk = VodCatalogDiskCache.loadCatalogue(
                    context,
                    serverValue,
                    usernameValue,
                    allowExpired = false
                )

                // Reading the disk suspends, so the account is checked again before the disk
                // catalogue is adopted.
                if (!disk.isNullOrEmpty()) {
                    if (
                        !isSameSelection(
                            rootView,
                            this@ModernVodFragment,
                            serverValue,
                            usernameValue,
                            passwordValue
                        )
                    ) {
                        movieOwnerChanged()
                    }

                    cachedFavorites = disk
                    favoritesLoaded = true
                    // elapsedRealtime is monotonic, so this value is unaffected by wall-clock
                    // changes.
                    lastClickTime = SystemClock.elapsedRealtime()

                    // On a forced refresh, the disk copy still fills the in-memory cache, but the
                    // network fetch goes ahead.
                    if (!forceRefresh) {
                        return@withLock Response.success(disk)
                    }
                }
            }

            val response = withContext(Dispatchers.IO) {
                FetchCatalog(
                    serverValue,
                    usernameValue,
                    passwordValue
                )
            }

            // A failed response yields null, which skips processing and persisting, but the
            // response itself is still returned so the caller can see the status code.
            val responseFilms =
                if (response.isSuccessful) {
                    response.body()
                } else {
                    null
                }

            responseFilms?.let { rawFilms ->

                val processed =
                    withContext(Dispatchers.Default) {
                        ProcessCatalog(rawFilms)
                    }

                withContext(Dispatchers.Main) {
                    FetchCoroutine(
                        this@ModernVodFragment,
                        rawFilms,
                        serverKey,
                        processed,
                        rootView,
                        serverValue,
                        usernameValue,
                        passwordValue
                    )
                }
            }

            // The account is checked again after the network round trip, so a result for a
            // previous account is not returned as current.
            if (
                !isSameSelection(
                    rootView,
                    this@ModernVodFragment,
                    serverValue,
                    usernameValue,
                    passwordValue
                )
            ) {
                movieOwnerChanged()
            }

            if (
                responseFilms != null &&
                response.isSuccessful &&
                context != null
            ) {

                // The save is launched in the fragment's scope without waiting, so the fetch
                // returns first and the save is not cancelled when only the view is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {

                    ConfigLoader(
                        context,
                        serverValue,
                        usernameValue,
                        responseFilms
                    )
                }
            }

            response
        }
    }
}
