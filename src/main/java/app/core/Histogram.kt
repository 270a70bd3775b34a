/*
 * Packs several unrelated helpers into one class. The kind code, fixed by the constructor, decides
 * what the five untyped slots hold and which methods can run without a ClassCastException. The
 * watched-series store reads its list from preferences when built; after each change it writes a
 * JSON snapshot back and notifies listeners. The VOD position cache loads four comma-separated
 * maps when built and rewrites all four on each save. The colour constructor turns pixels into an
 * RGB555 histogram, drops excluded colours and median-cuts the rest into weighted candidates.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.renmerix.mooda.tv.utils.EpisodeWatchInfo
import com.renmerix.mooda.tv.utils.WatchedSeries
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

/**
 * Shared holder whose five slots are interpreted according to [kind]:
 * 0 colour quantizer, 2 VOD position cache, 3 watched series store,
 * 5 font request, 6 PIN dialog, 7 event status arrays, others local broadcasts.
 */
@Suppress("UNCHECKED_CAST")
class Histogram {
    /**
     * Set once by the constructor and never changed. The casts in every method assume the slots
     * were filled by the matching constructor: 0 from the pixel constructor, 4 from the
     * no-argument one, 5, 6 and 7 from their own constructors, and 2, 3 or any other value from
     * the context constructor.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the distinct RGB555 colours for kind 0, the preferences for kind 2, the context for
     * kind 3 and the broadcast kinds, the authority for 5, the dialog for 6 and the per-event
     * state codes for 7.
     */
    @JvmField
    val source: Any?

    @JvmField
    val counts: Any?

    @JvmField
    val items: Any?

    @JvmField
    val store: Any?

    @JvmField
    val extra: Any?

    constructor() {
        // Kind 4 fills every slot with its own zeroed IntArray of ten elements.
        kind = 4
        source = IntArray(10)
        counts = IntArray(10)
        items = IntArray(10)
        store = IntArray(10)
        extra = IntArray(10)
    }

    companion object {
        /**
         * Broadcast singleton, created lazily; getInstance reads and writes it only while holding
         * lock.
         */
        @JvmField
        var instance: Histogram? = null

        @Volatile
        @JvmField
        var cachedInstance: Histogram? = null

        @Volatile
        @JvmField
        var sharedInstance: Histogram? = null

        /**
         * Given to the median-cut PriorityQueue in the pixel constructor, so it decides which box
         * is polled and split next.
         */
        @JvmField
        val boxComparator = SortComparator2(1)

        /**
         * Monitor that serializes getInstance, so two threads cannot each create an instance.
         */
        @JvmField
        val lock: Any = Any()

        /** Builds the watched-series store (kind 3) once per process: provideCacheStore(context). */
        @JvmField
        val swatchPool = TrailerConfigFactory(3)

        @JvmField
        val primaryAction = SortComparator2(23)

        @JvmField
        val secondaryAction = SortComparator2(25)

        @JvmStatic
        fun getInstance(context: Context): Histogram {
            synchronized(lock) {
                if (instance == null) {
                    // Kind 1 falls into the context constructor's else branch, so this singleton
                    // is the broadcast dispatcher. Passing the application context keeps it from
                    // holding on to an activity.
                    instance = Histogram(context.applicationContext, 1)
                }
                return instance!!
            }
        }

        /** Reorders the RGB555 components so that the given dimension becomes the most significant one and back. */
        @JvmStatic
        fun modifyUpdatedData(dimension: Int, lower: Int, upper: Int, colors: IntArray) {
            // Colours are packed with red in bits 10-14, green in 5-9 and blue in 0-4. -2 swaps
            // red and green, -1 swaps red and blue, and any other value, including the -3 used for
            // red, leaves the range alone. Each swap is its own inverse, so a second call after
            // sorting restores the packing. Example with -2: r=1, g=2, b=3 packs to 1091 and
            // becomes 2083, with green on top. Both bounds are inclusive.
            when (dimension) {
                -2 -> {
                    var index = lower
                    while (index <= upper) {
                        val color = colors[index]
                        colors[index] = (color and 0x1f) or (((color shr 5 and 0x1f) shl 10) or ((color shr 10 and 0x1f) shl 5))
                        index++
                    }
                }
                -1 -> {
                    var index = lower
                    while (index <= upper) {
                        val color = colors[index]
                        colors[index] = (color shr 10 and 0x1f) or (((color and 0x1f) shl 10) or ((color shr 5 and 0x1f) shl 5))
                        index++
                    }
                }
            }
        }

        /**
         * Widens by shifting left or narrows by shifting right, then masks to targetWidth bits.
         * Example 8 to 5: 200 shr 3 = 25. Example 5 to 8: 25 shl 3 = 200, and 31 becomes 248. A
         * round trip therefore loses the low three bits, and full intensity comes back as 248
         * rather than 255.
         */
        @JvmStatic
        fun modifyWordWidth(value: Int, currentWidth: Int, targetWidth: Int): Int {
            return (if (targetWidth > currentWidth) {
                value shl (targetWidth - currentWidth)
            } else {
                value shr (currentWidth - targetWidth)
            }) and ((1 shl targetWidth) - 1)
        }

        @JvmStatic
        fun parseIntCache(parsedData: String?, target: ConcurrentHashMap<String, Int>) {
            if (parsedData != null && parsedData.length != 0 && parsedData != "{}") {
                try {
                    for (parsedItem in parsedData.split(",")) {
                        val parts = parsedItem.split("=")
                        if (parts.size == 2) {
                            val indexId = parts[0]
                            val value = parts[1].toIntOrNull()
                            if (value != null) {
                                target[indexId] = value
                            }
                        }
                    }
                } catch (ex: Exception) {
                    Log.e("VodPositionCacheManager", "Error parsing cache data: $parsedData", ex)
                }
            }
        }

        @JvmStatic
        fun parseStringCache(parsedData: String?, cache: ConcurrentHashMap<String, String>) {
            if (parsedData != null && parsedData.length != 0 && parsedData != "{}") {
                try {
                    for (parsedItem in parsedData.split(",")) {
                        val parts = parsedItem.split("=")
                        if (parts.size == 2) {
                            cache[parts[0]] = parts[1]
                        }
                    }
                } catch (ex: Exception) {
                    Log.e("VodPositionCacheManager", "Error parsing string cache data: $parsedData", ex)
                }
            }
        }
    }

    fun reportCacheSizes() {
        (counts as ConcurrentHashMap<*, *>).size
        (items as ConcurrentHashMap<*, *>).size
        (store as ConcurrentHashMap<*, *>).size
    }

    /**
     * Returns 0 when the series, its episode map or the episode is missing. A ClassCastException
     * while reading the entry, for instance when it is not an EpisodeWatchInfo, makes it call
     * repairSeriesCache for that series and still return 0. The object lock is held throughout,
     * which also covers the repair.
     */
    @Synchronized
    fun getEpisodeDuration(seriesId: Int, episodeKey: String): Long {
        var duration = 0L
        try {
            val series = findSeries(seriesId)
            if (series != null) {
                val watchedEpisodes = series.watchedEpisodes
                if (watchedEpisodes != null) {
                    val info: EpisodeWatchInfo? = watchedEpisodes[episodeKey]
                    if (info != null) {
                        duration = info.duration
                    }
                }
            }
        } catch (e: ClassCastException) {
            Log.e(
                "WatchedSeriesManager",
                "[FIX] ClassCastException in getEpisodeDuration for series=$seriesId, ep=$episodeKey. Fixing cache...",
                e
            )
            repairSeriesCache(seriesId)
        } catch (e: Exception) {
            Log.e("WatchedSeriesManager", "Error getting episode duration", e)
        }
        return duration
    }

    /**
     * Uses the same lookup and recovery as getEpisodeDuration but returns the watched time.
     * Callers get 0 both for an episode never watched and after a failed read.
     */
    @Synchronized
    fun getEpisodeWatchProgress(seriesId: Int, episodeKey: String): Long {
        var watchedTime = 0L
        try {
            val series = findSeries(seriesId)
            if (series != null) {
                val watchedEpisodes = series.watchedEpisodes
                if (watchedEpisodes != null) {
                    val info: EpisodeWatchInfo? = watchedEpisodes[episodeKey]
                    if (info != null) {
                        watchedTime = info.watchedTime
                    }
                }
            }
        } catch (e: ClassCastException) {
            Log.e(
                "WatchedSeriesManager",
                "[FIX] ClassCastException in getEpisodeWatchProgress for series=$seriesId, ep=$episodeKey. Fixing cache...",
                e
            )
            repairSeriesCache(seriesId)
        } catch (e: Exception) {
            Log.e("WatchedSeriesManager", "Error getting watch progress", e)
        }
        return watchedTime
    }

    /** Position of the last film in the category if one is stored, else the category's own position. */
    fun getSavedPosition(categoryId: String): Int {
        val lastFilm = (extra as ConcurrentHashMap<String, String>)[categoryId]
        return if (lastFilm != null) {
            (items as ConcurrentHashMap<String, Int>)["$categoryId:$lastFilm"] ?: 0
        } else {
            (counts as ConcurrentHashMap<String, Int>)[categoryId] ?: 0
        }
    }

    /**
     * Returns a new filtered and sorted list, so callers can keep it after the lock is released.
     * Its order comes from SortComparator(10), not from the stored order.
     */
    @Synchronized
    fun getSignificantSeries(): List<WatchedSeries> {
        return (items as ArrayList<WatchedSeries>)
            .filter { it.isSignificantlyWatched() }
            .sortedWith(SortComparator(10))
    }

    /**
     * Linear scan that ignores elements that are not WatchedSeries. With duplicate ids the
     * earliest match is returned.
     */
    @Synchronized
    fun findSeries(seriesId: Int): WatchedSeries? {
        return (items as List<*>).firstOrNull { (it as? WatchedSeries)?.series?.seriesId == seriesId } as? WatchedSeries
    }

    /**
     * Called by the kind 3 constructor. A missing preference or a null parse result returns early
     * and leaves the list as it was. The list is cleared only after parsing has returned a
     * replacement. Any exception is logged as a warning.
     */
    fun loadWatchedSeries() {
        val list = items as ArrayList<WatchedSeries>
        try {
            val json = (store as SharedPreferences).getString("watched_series_list", null) ?: return
            val parsed = UiUtils.parseWatchedSeriesList(json, extra as Gson) ?: return
            list.clear()
            list.addAll(parsed)
            list.size
        } catch (e: Exception) {
            Log.w("WatchedSeriesManager", "Watched series snapshot could not be read")
        }
    }

    /**
     * Iterates while holding the synchronized list's own monitor, which that wrapper needs for
     * safe iteration. A listener that throws is logged and the remaining ones are still called.
     * Listeners run on the caller's thread, and still inside the object lock when called from
     * recordWatchTime or removeSeries.
     */
    fun notifyListeners() {
        val listeners = counts as MutableList<SeriesListener>
        synchronized(listeners) {
            for (listener in listeners) {
                try {
                    listener.onSeriesChanged()
                } catch (e: Exception) {
                    Log.e("WatchedSeriesManager", "Error notifying listener", e)
                }
            }
        }
    }

    /**
     * For a series already tracked, the entry is replaced by a copy with the new episode info,
     * that episode as the last one and a fresh timestamp; an unknown series is inserted at the
     * front. Only entries passing isSignificantlyWatched are then kept, capped at the first 50 in
     * list order before sorting, so a series not yet significant is dropped at once. The list is
     * then saved and listeners are notified.
     */
    @Synchronized
    fun recordWatchTime(seriesInfo: Series, episodeKey: String, watchedTime: Long, duration: Long) {
        try {
            val list = items as ArrayList<WatchedSeries>
            val index = list.indexOfFirst { it.series.seriesId == seriesInfo.seriesId }
            val info = EpisodeWatchInfo(watchedTime, duration, System.currentTimeMillis())
            if (index != -1) {
                val existing = list[index]
                val episodes: Map<String, EpisodeWatchInfo> = existing.watchedEpisodes ?: LinkedHashMap()
                // Copying into a new LinkedHashMap leaves the previous object's map untouched and
                // keeps insertion order. An episode recorded again keeps its original slot.
                val updated = LinkedHashMap(episodes)
                updated[episodeKey] = info
                list[index] = existing.copy(existing.series, updated, episodeKey, System.currentTimeMillis())
            } else {
                val episodes = LinkedHashMap<String, EpisodeWatchInfo>()
                episodes[episodeKey] = info
                list.add(0, WatchedSeries(seriesInfo, episodes, episodeKey, System.currentTimeMillis()))
            }
            val significant = list.filter { it.isSignificantlyWatched() }
            list.clear()
            list.addAll(significant.take(50))
            if (list.size > 1) {
                list.sortWith(SortComparator(11))
            }
            saveWatchedSeries()
            notifyListeners()
        } catch (e: Exception) {
            Log.e("WatchedSeriesManager", "Error recording watch time for " + seriesInfo.name, e)
        }
    }

    /**
     * Removes every entry with that id. It saves and notifies only when something was removed, and
     * returns whether anything was.
     */
    @Synchronized
    fun removeSeries(seriesId: Int): Boolean {
        val removed = (items as ArrayList<WatchedSeries>).removeAll { it.series.seriesId == seriesId }
        if (removed) {
            saveWatchedSeries()
            notifyListeners()
        }
        return removed
    }

    /** Rebuilds the episode map of a series whose stored entries no longer deserialize cleanly. */
    fun repairSeriesCache(seriesId: Int) {
        val list = items as ArrayList<WatchedSeries>
        try {
            val index = list.indexOfFirst { it.series.seriesId == seriesId }
            if (index != -1) {
                val series = list[index]
                val repaired = UiUtils.sanitizeWatchedEpisodes(series.watchedEpisodes)
                list[index] = series.copy(watchedEpisodes = LinkedHashMap(repaired ?: emptyMap()))
                saveWatchedSeries()
            }
        } catch (e: Exception) {
            Log.e("WatchedSeriesManager", "[FIX] Failed to repair cache, clearing entry", e)
            list.removeAll { it.series.seriesId == seriesId }
            saveWatchedSeries()
        }
    }

    /**
     * Stores the position under "category:film", records the film as the category's last film and
     * the category as its own last-category entry. It then rewrites all four maps in the comma and
     * equals form the parsers read. Since parsing splits on ',' and '=', ids must not contain
     * either character to read back as the same entry. apply() writes in the background, so a
     * failed disk write is not reported here.
     */
    fun savePosition(position: Int, categoryId: String, filmId: String) {
        val key = "$categoryId:$filmId"
        val filmPositions = items as ConcurrentHashMap<String, Int>
        filmPositions[key]
        filmPositions[key] = position
        val lastCategories = store as ConcurrentHashMap<String, String>
        lastCategories[categoryId] = categoryId
        val lastFilms = extra as ConcurrentHashMap<String, String>
        lastFilms[categoryId] = filmId
        try {
            val editor = (source as SharedPreferences).edit()
            val categoryPositions = (counts as ConcurrentHashMap<String, Int>).entries
            editor.putString("category_positions", categoryPositions.joinToString(",") { "${it.key}=${it.value}" })
            editor.putString("film_positions", filmPositions.entries.joinToString(",") { "${it.key}=${it.value}" })
            editor.putString("last_category", lastCategories.entries.joinToString(",") { "${it.key}=${it.value}" })
            editor.putString("last_film", lastFilms.entries.joinToString(",") { "${it.key}=${it.value}" })
            editor.putLong("cache_timestamp", System.currentTimeMillis())
            editor.apply()
        } catch (e: Exception) {
            Log.e("VodPositionCacheManager", "Error saving cache to preferences", e)
        }
    }

    /**
     * Serializes the snapshot with Gson into one preference string, then calls markLocalChange
     * with the stored context. Every caller in this class runs it while holding the object lock.
     */
    fun saveWatchedSeries() {
        val list = items as ArrayList<WatchedSeries>
        try {
            // Only the stored copy uses Series.copy$default (which drops the trailer URL); the in-memory list keeps its original
            // objects.
            val snapshot = list.map { series ->
                series.copy(series = Series.`copy$default`(series.series, null, null, 524287))
            }
            val json = (extra as Gson).toJson(snapshot)
            (store as SharedPreferences).edit().putString("watched_series_list", json).apply()
            PreferenceSync.INSTANCE.markLocalChange(source as Context)
            list.size
        } catch (e: Exception) {
            Log.e("WatchedSeriesManager", "Error saving watched series", e)
        }
    }

    /**
     * Resolves the intent's type and looks up the records stored for its action; an action with no
     * records returns false. Each record not yet taken in this pass is tested against its filter,
     * and a non-negative match counts. The broadcasting flag stops the same record from being
     * collected twice. Matched records have the flag cleared, are queued with the intent in items,
     * and message 1 is sent only if none is pending, so several sends share one handler pass.
     */
    fun sendBroadcastMessage(intent: Intent): Boolean {
        // This lock covers lookup, matching and queueing, so sends from different threads queue
        // complete entries one after another.
        synchronized(counts as HashMap<*, *>) {
            val action = intent.action
            val resolvedType = intent.resolveTypeIfNeeded((source as Context).contentResolver)
            val data = intent.data
            val scheme = intent.scheme
            val categories = intent.categories
            val debug = (intent.flags and Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0
            if (debug) {
                intent.toString()
            }
            val entries = (store as HashMap<String?, ArrayList<ReceiverRecord>>)[intent.action]
            if (entries != null) {
                if (debug) {
                    entries.toString()
                }
                var receivers: ArrayList<ReceiverRecord>? = null
                for (i in entries.indices) {
                    val receiver = entries[i]
                    if (debug) {
                        Objects.toString(receiver.filter)
                    }
                    if (!receiver.broadcasting) {
                        val match = receiver.filter.match(
                            action, resolvedType, scheme, data,
                            categories, "LocalBroadcastManager"
                        )
                        if (match >= 0) {
                            if (debug) {
                                Integer.toHexString(match)
                            }
                            if (receivers == null) {
                                receivers = ArrayList()
                            }
                            receivers.add(receiver)
                            receiver.broadcasting = true
                        }
                    }
                }
                if (receivers != null) {
                    for (i in receivers.indices) {
                        receivers[i].broadcasting = false
                    }
                    (items as ArrayList<DimensionRange>).add(DimensionRange(2, intent, receivers))
                    // The handler was built on the main looper, so its message is handled on that
                    // looper's thread rather than the caller's.
                    val handler = extra as CallbackHandler
                    if (!handler.hasMessages(1)) {
                        handler.sendEmptyMessage(1)
                    }
                    return true
                }
            }
            return false
        }
    }

    /** True for colours close to black or white and for the skin-tone hue range. */
    fun isExcludedColor(hsl: FloatArray): Boolean {
        val filters = store as Array<*>?
        if (filters != null && filters.size > 0) {
            for (filter in filters) {
                val lightness = hsl[2]
                if (lightness >= 0.95f || lightness <= 0.05f) {
                    return true
                }
                val hue = hsl[0]
                if (hue >= 10.0f && hue <= 37.0f && hsl[1] <= 0.82f) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only kind 5 gets custom text: authority, package, query, then each certificate set as
     * bracketed Base64 strings. Base64.DEFAULT ends each encoded value with a line break. Other
     * kinds use Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            5 -> {
                val builder = StringBuilder()
                builder.append(
                    "FontRequest {mProviderAuthority: " + (source as String?) + ", mProviderPackage: " +
                            (counts as String?) + ", mQuery: " + (items as String?) + ", mCertificates:"
                )
                val certificates = store as List<*>
                for (i in certificates.indices) {
                    builder.append(" [")
                    val set = certificates[i] as List<*>
                    for (j in set.indices) {
                        builder.append(" \"")
                        builder.append(Base64.encodeToString(set[j] as ByteArray, Base64.DEFAULT))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                }
                return builder.append("}mCertificatesArray: 0").toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Looks up the two text views once. PinState is wrapped in an unsynchronized lazy, so it is
     * built from the content view on first access and must only be touched from one thread.
     */
    constructor(dialog: Dialog, contentView: View) {
        kind = 6
        source = dialog
        counts = contentView
        items = contentView.findViewById<TextView>(ViewIds.pin_display)
        store = contentView.findViewById<TextView>(ViewIds.pin_error)
        extra = lazy(LazyThreadSafetyMode.NONE) { PinState(contentView) }
    }

    /**
     * The extra slot holds the three parts joined with dashes. A null query appears as the text
     * null, so authority a, package b and no query give "a-b-null".
     */
    constructor(providerAuthority: String, providerPackage: String, query: String?, certificates: List<*>) {
        kind = 5
        source = providerAuthority
        counts = providerPackage
        items = query
        store = certificates
        extra = "$providerAuthority-$providerPackage-$query"
    }

    /**
     * Overwrites the caller's pixel array with RGB555 values. After counting, excluded colours get
     * count 0 and the rest are listed in ascending RGB555 order in source. With at most maxColors
     * of them, each becomes a candidate directly. Otherwise median cut groups them and each
     * group's count-weighted mean becomes a candidate. The candidates end up in items.
     */
    constructor(pixels: IntArray, maxColors: Int, filters: Array<*>?) {
        kind = 0
        val hsl = FloatArray(3)
        extra = hsl
        store = filters
        // One slot per RGB555 value (2^15), indexed directly by the packed colour.
        val histogram = IntArray(32768)
        counts = histogram
        // Quantize every pixel to RGB555 and count how often each value occurs.
        for (index in pixels.indices) {
            val color = pixels[index]
            val red = modifyWordWidth(Color.red(color), 8, 5)
            val green = modifyWordWidth(Color.green(color), 8, 5)
            // Example: (200, 100, 50) narrows to r=25, g=12, b=6 and packs to 25<<10 | 12<<5 | 6 =
            // 25990.
            val quantizedColor = modifyWordWidth(Color.blue(color), 8, 5) or ((red shl 10) or (green shl 5))
            pixels[index] = quantizedColor
            histogram[quantizedColor] = histogram[quantizedColor] + 1
        }
        var distinctColorCount = 0
        // Each present colour is widened back to 8 bits before the HSL test, so the test sees the
        // quantized colour; a red value of 25 is tested as 200.
        for (color in 0 until 32768) {
            if (histogram[color] > 0) {
                val rgb = Color.rgb(
                    modifyWordWidth(color shr 10 and 0x1f, 5, 8),
                    modifyWordWidth(color shr 5 and 0x1f, 5, 8),
                    modifyWordWidth(color and 0x1f, 5, 8)
                )
                androidx.core.graphics.ColorUtils.RGBToHSL(Color.red(rgb), Color.green(rgb), Color.blue(rgb), hsl)
                if (isExcludedColor(hsl)) {
                    histogram[color] = 0
                }
            }
            if (histogram[color] > 0) {
                distinctColorCount++
            }
        }
        val distinctColors = IntArray(distinctColorCount)
        source = distinctColors
        var distinctColorIndex = 0
        for (color in 0 until 32768) {
            if (histogram[color] > 0) {
                distinctColors[distinctColorIndex] = color
                distinctColorIndex++
            }
        }
        // With no more distinct colours than requested, median cut is skipped and every colour is
        // reported with its exact count.
        if (distinctColorCount > maxColors) {
            val queue = PriorityQueue<ColorBox>(maxColors, boxComparator)
            // The first box spans the whole distinctColors array. The split loop reaches the
            // colour and count arrays through box.histogram.
            queue.offer(ColorBox(this, 0, distinctColors.size - 1))
            // Median cut: keep splitting the largest box until enough boxes exist.
            while (queue.size < maxColors) {
                // A polled box with a single colour cannot be split, so the loop stops there.
                val box = queue.poll() ?: break
                val upper = box.end
                var lower = box.start
                if (upper + 1 - lower <= 1) {
                    break
                }
                if (upper + 1 - lower <= 1) {
                    throw IllegalStateException("Can not split a box with only 1 color")
                }
                val redRange = box.maxRed - box.minRed
                val greenRange = box.maxGreen - box.minGreen
                val blueRange = box.maxBlue - box.minBlue
                // Ties go to red, then green: ranges 5, 5, 3 choose red (-3), which
                // modifyUpdatedData leaves as it is because red already holds the top bits.
                val longestDimension = if (redRange >= greenRange && redRange >= blueRange) {
                    -3
                } else if (greenRange >= redRange && greenRange >= blueRange) {
                    -2
                } else {
                    -1
                }
                val owner = box.histogram
                val colors = owner.source as IntArray
                // Moving the chosen channel into the top bits makes a plain integer sort order the
                // range by that channel first. The second call restores the bits and leaves that
                // order in place.
                modifyUpdatedData(longestDimension, lower, upper, colors)
                // The end index of Arrays.sort is exclusive, hence end + 1.
                Arrays.sort(colors, lower, box.end + 1)
                modifyUpdatedData(longestDimension, lower, box.end, colors)
                // Walks the sorted range, adding counts until half of box.total is reached;
                // capping the split at end - 1 keeps the new box non-empty. Example with box.total
                // 8: counts 1, 1, 5, 1 on indices 0..3 reach 7 at index 2, giving 0..2 and 3..3.
                // Counts 1, 1, 1, 5 reach 8 at index 3, which is capped to 2 with the same split.
                val midPopulation = box.total / 2
                var population = 0
                var index = lower
                while (true) {
                    val currentUpper = box.end
                    if (index > currentUpper) {
                        break
                    }
                    population += (owner.counts as IntArray)[colors[index]]
                    if (population >= midPopulation) {
                        lower = Math.min(currentUpper - 1, index)
                        break
                    }
                    index++
                }
                val newBox = ColorBox(owner, lower + 1, box.end)
                // The box was polled, so shrinking it and calling shrink() before offering it
                // again lets the queue order it by its new bounds.
                box.end = lower
                box.shrink()
                queue.offer(newBox)
                queue.offer(box)
            }
            // Each remaining box becomes one candidate whose channels are count-weighted means of
            // its 5-bit values, rounded and widened to 8 bits. Example: red 10 with count 3 and
            // red 20 with count 1 give 50/4 = 12.5, which rounds to 13 and widens to 104. The
            // population is never zero, because every listed colour has a positive count.
            val candidates = ArrayList<ColorCandidate>(queue.size)
            for (box in queue) {
                val owner = box.histogram
                val colors = owner.source as IntArray
                var redSum = 0
                var population = 0
                var greenSum = 0
                var blueSum = 0
                var index = box.start
                while (index <= box.end) {
                    val color = colors[index]
                    val count = (owner.counts as IntArray)[color]
                    population += count
                    redSum = (color shr 10 and 0x1f) * count + redSum
                    greenSum = (color shr 5 and 0x1f) * count + greenSum
                    blueSum += count * (color and 0x1f)
                    index++
                }
                val total = population.toFloat()
                val red = Math.round(redSum / total)
                val green = Math.round(greenSum / total)
                val blue = Math.round(blueSum / total)
                val candidate = ColorCandidate(
                    Color.rgb(modifyWordWidth(red, 5, 8), modifyWordWidth(green, 5, 8), modifyWordWidth(blue, 5, 8)),
                    population
                )
                // An average can land on an excluded colour even when none of its members were
                // excluded, so the test runs again; such a box gives no candidate.
                if (!isExcludedColor(candidate.getHsl())) {
                    candidates.add(candidate)
                }
            }
            items = candidates
        } else {
            val candidates = ArrayList<ColorCandidate>()
            items = candidates
            for (index in 0 until distinctColorCount) {
                val color = distinctColors[index]
                candidates.add(
                    ColorCandidate(
                        Color.rgb(
                            modifyWordWidth(color shr 10 and 0x1f, 5, 8),
                            modifyWordWidth(color shr 5 and 0x1f, 5, 8),
                            modifyWordWidth(color and 0x1f, 5, 8)
                        ),
                        histogram[color]
                    )
                )
            }
        }
    }

    /**
     * Kind 2 builds the position cache, kind 3 the watched-series store, and any other value the
     * broadcast dispatcher.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            2 -> {
                // All four maps come from the same preference file that savePosition rewrites. A
                // missing key reads as "{}", which the parsers ignore.
                val preferences = context.getSharedPreferences("vod_position_cache", Context.MODE_PRIVATE)
                source = preferences
                val categoryPositions = ConcurrentHashMap<String, Int>()
                counts = categoryPositions
                val filmPositions = ConcurrentHashMap<String, Int>()
                items = filmPositions
                val lastCategories = ConcurrentHashMap<String, String>()
                store = lastCategories
                val lastFilms = ConcurrentHashMap<String, String>()
                extra = lastFilms
                try {
                    val categoryData = preferences.getString("category_positions", "{}")
                    val filmData = preferences.getString("film_positions", "{}")
                    val lastCategoryData = preferences.getString("last_category", "{}")
                    val lastFilmData = preferences.getString("last_film", "{}")
                    parseIntCache(categoryData, categoryPositions)
                    parseIntCache(filmData, filmPositions)
                    parseStringCache(lastCategoryData, lastCategories)
                    parseStringCache(lastFilmData, lastFilms)
                    reportCacheSizes()
                } catch (e: Exception) {
                    Log.e("VodPositionCacheManager", "Error loading cache from preferences", e)
                }
            }
            3 -> {
                source = context
                // A synchronized list, which notifyListeners locks while iterating.
                counts = Collections.synchronizedList(ArrayList<SeriesListener>())
                store = context.getSharedPreferences("watched_series", Context.MODE_PRIVATE)
                extra = Gson()
                items = ArrayList<WatchedSeries>()
                // This must run last, after every slot is assigned, because loadWatchedSeries
                // reads store, extra and items.
                loadWatchedSeries()
            }
            else -> {
                counts = HashMap<Any, Any>()
                store = HashMap<String, ArrayList<ReceiverRecord>>()
                items = ArrayList<DimensionRange>()
                source = context
                // The handler receives this object and the main looper; sendBroadcastMessage sends
                // message 1 to it.
                extra = CallbackHandler(this, context.mainLooper)
            }
        }
    }

    /**
     * Copies the events at the given indices into five parallel arrays, with slot i describing
     * events[indices[i]]; a repeated index repeats the event. Without a status, the state is 0,
     * both times stay 0 and hasEndTime is false. With a status but no end time, only the end time
     * stays 0, and hasEndTime tells that case apart from an end time of 0.
     */
    constructor(events: ArrayList<*>, indices: IntArray) {
        kind = 7
        val eventIds = LongArray(indices.size)
        counts = eventIds
        val states = IntArray(indices.size)
        source = states
        val startTimes = LongArray(indices.size)
        items = startTimes
        val endTimes = LongArray(indices.size)
        store = endTimes
        val hasEndTime = BooleanArray(indices.size)
        extra = hasEndTime
        var position = 0
        for (index in indices) {
            val next = position + 1
            val event = events[index] as ListedEvent
            eventIds[position] = event.eventId
            val status = event.status
            val state = status?.state
            // 0 unknown, 1 live, 2 finished, 3 any other state
            states[position] = when (state) {
                null -> 0
                "live" -> 1
                "finished" -> 2
                else -> 3
            }
            if (status != null) {
                startTimes[position] = status.startedAt
                val endedAt = status.endedAt
                endTimes[position] = endedAt ?: 0L
                hasEndTime[position] = endedAt != null
            }
            position = next
        }
    }
}
