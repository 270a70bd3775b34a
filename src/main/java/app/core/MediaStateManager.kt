/*
 * Keeps two kinds of saved state, chosen by the constructor that fills the four untyped slots. One
 * is a watched-movies list kept as JSON in shared preferences: context holds the preferences,
 * helper the Gson and state the list. The other is per-category channel orders kept as a JSON map
 * in a per-profile file: context holds the Gson, helper a cached map and state the profile number
 * that map was loaded for. params holds the application Context in both modes. reconcileOrder
 * reads orders through loadAllOrders, merges them with the live channel list and writes them back
 * through saveChannelOrder, while the watched-list mutators change the list in memory and then
 * persist it with saveWatchedMovies.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.renmerix.mooda.tv.utils.ChannelOrderMapType
import com.renmerix.mooda.tv.utils.NativeUtils
import com.renmerix.mooda.tv.utils.WatchedMovie
import com.renmerix.mooda.tv.utils.WatchedMovieListType
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.NoSuchElementException

/**
 * The watched-movies store (one per process, see CACHE) and the channel-order store (variant 7),
 * each kept in the four slots its constructor fills.
 */
class MediaStateManager {

    companion object {
        @Volatile
        @JvmField
        var instance: MediaStateManager? = null

        @JvmField
        val EMPTY_BYTES = ByteArray(0)


        // Provides the one watched-movies instance.
        @JvmField
        val CACHE = TrailerConfigFactory(4)

        @JvmStatic
        fun getOrCreate(context: Context): MediaStateManager = CACHE.provideLoaderRegistry(context)

        /**
         * Splits a millisecond count into hours, minutes and seconds, showing hours only when
         * there is at least one: 3,725,000 ms gives 3725 s, so h=1, min=2, s=5 and "1:02:05",
         * while 65,000 ms gives "1:05".
         */
        @JvmStatic
        fun formatDuration(ms: Long): String {

            // Integer division drops the leftover milliseconds, so 1,999 ms counts as 1 second.
            val delta = ms / 1000
            val h = delta / 3600
            val min = (delta % 3600) / 60
            val s = delta % 60
            return if (h > 0) String.format("%d:%02d:%02d", h, min, s)
            else String.format("%d:%02d", min, s)
        }
    }


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    /**
     * Only params is set; every method casts one of the other slots, so each fails with a cast
     * error until those slots are filled.
     */
    constructor(
        params: Any?
    ) {
        this.context = null
        this.helper = null
        this.state = null
        this.params = params
    }

    /**
     * Variant 7 sets up channel-order mode, and any other value sets up watched-movie mode and
     * loads the list at once. In channel mode, helper and state stay null, so the first
     * loadAllOrders reads the file.
     */
    constructor(appContext: Context, variant: Int) {
        when (variant) {
            7 -> {
                params = appContext
                context = Gson()
            }
            else -> {
                params = appContext
                context = appContext.getSharedPreferences("watched_movies", Context.MODE_PRIVATE)
                helper = Gson()
                state = ArrayList<WatchedMovie>()
                loadWatchedMovies()
            }
        }
    }

    /**
     * Leaves all four slots null.
     */
    constructor()

    /**
     * Reorders the channels in list by the saved id order for categoryId, then returns the channels
     * themselves. Ids that are saved but not present in list are dropped from the output.
     */
    fun reconcileOrder(categoryId: String, list: List<*>): List<*> {
        // With no saved order for the category, the input is returned as it is and nothing is
        // written.
        val saved = loadAllOrders()[categoryId] as List<*>? ?: return list
        // The capacity is the entry count over the default 0.75 load factor, so the map never
        // resizes. If two channels share a stream id, the later one wins.
        val channelsById = LinkedHashMap<Any?, Any?>(maxOf(16, list.size * 4 / 3 + 1))
        for (obj in list) {
            channelsById[(obj as Channel2).getStreamId()] = obj
        }
        val ids = ArrayList<Any?>(list.size)
        for (obj in list) {
            ids.add((obj as Channel2).getStreamId())
        }
        val currentIds: List<*> = ids.toList()
        var result: List<*>
        // For "888", the saved ids that are still present keep their saved order, and new ids
        // follow in their current order: saved [5,3,9] with current [3,4,5] gives kept [5,3],
        // added [4] and the result [5,3,4].
        if (categoryId == "888") {
            val kept = ArrayList<Any?>()
            for (savedId in saved.toList()) {
                if (channelsById.containsKey((savedId as Number).toInt())) {
                    kept.add(savedId)
                }
            }
            val added = ArrayList<Any?>()
            for (id in currentIds) {
                if (!kept.contains((id as Number).toInt())) {
                    added.add(id)
                }
            }
            result = (kept + added)
        } else {
            val formatEntry = loadAllOrders()["__mooda_order_format_$categoryId"] as List<*>?
            val marker = if (formatEntry != null) formatEntry.firstOrNull() as Int? else null
            // An order written by saveChannelOrder carries the marker 2. Anything else is handled as
            // legacy, and only legacy orders get the moved-channel correction.
            val legacyFormat = !(formatEntry != null && marker != null && marker == 2)
            // A Kotlin merge is used when the native library is not loaded. Otherwise the native
            // call below gets the same saved ids, current ids and format flag.
            if (!NativeUtils.isNativeLoaded()) {
                val current: List<*> = currentIds.toList()
                val empty = current.isEmpty()
                // result first holds the ids taken out as moved, and it stays empty for an empty
                // current list.
                result = emptyList<Any?>()
                if (!empty) {
                    // Each current id's position in the current list.
                    val positions: MutableMap<Any?, Any?> = LinkedHashMap(maxOf(16, current.size * 4 / 3 + 1))
                    for (item in current.withIndex()) {
                        positions[item.value] = item.index
                    }
                    val savedKnown = ArrayList<Any?>()
                    for (obj in saved.toList()) {
                        if (positions.containsKey((obj as Number).toInt())) {
                            savedKnown.add(obj)
                        }
                    }
                    val merged = ArrayList<Any?>(savedKnown)
                    // Only legacy orders with at least 100 known ids are checked for moved
                    // channels. With 120 known ids, threshold is 90 and minShift is max(60, 30) =
                    // 60, so an id saved at 100 whose server index is 20 (below 120/2) is flagged,
                    // because 100 - 20 = 80 >= 60.
                    if (legacyFormat && savedKnown.size >= 100) {
                        val threshold = savedKnown.size * 3 / 4
                        val minShift = Math.max(60, savedKnown.size / 4)
                        val moved = ArrayList<Any?>()
                        val savedIterator = savedKnown.iterator()
                        var index = 0
                        while (savedIterator.hasNext()) {
                            val nextIndex = index + 1
                            // Stops the loop if the counter ever wraps past Int.MAX_VALUE.
                            if (index < 0) {
                                throw ArithmeticException("Index overflow has happened.")
                            }
                            val item = IndexedValue(index, savedIterator.next())
                            val serverIndex = (positions.getValue((item.value as Number).toInt()) as Number).toInt()
                            val savedIndex = item.index
                            if (savedIndex >= threshold && serverIndex < current.size / 2 && savedIndex - serverIndex >= minShift) {
                                moved.add(item)
                            }
                            index = nextIndex
                        }
                        var movedIds: ArrayList<Any?>? = ArrayList(moved.size)
                        for (item in moved) {
                            movedIds!!.add(((item as IndexedValue<*>).value as Number).toInt())
                        }
                        // Fewer than 3 flagged ids counts as no correction, so result stays empty
                        // and every saved position is kept.
                        if (movedIds!!.size < 3) {
                            movedIds = null
                        }
                        if (movedIds != null) {
                            result = movedIds
                        }
                    }
                    // The flagged ids leave the merged list so the loop below can put them back
                    // beside their server neighbours.
                    merged.removeAll(result.toSet())
                    val placed: MutableSet<Any?> = merged.toMutableSet()
                    val missing = ArrayList<Any?>()
                    for (id in current) {
                        if (!placed.contains((id as Number).toInt())) {
                            missing.add(id)
                        }
                    }
                    // Missing and flagged ids are inserted in order of server position, so each
                    // insertion can use the ids inserted before it as anchors.
                    for (number in (missing + result).distinct().sortedBy { (positions.getValue((it as Number).toInt()) as Number).toInt() }) {
                        val id = (number as Number).toInt()
                        val serverIndex = (positions.getValue(id) as Number).toInt()
                        // Walk backwards from the channel's server position to the nearest already placed channel.
                        var candidate = serverIndex - 1
                        // With serverIndex 0, nothing lies before, and before stays null.
                        // Down to index 0, the last element of the walk.
                        val last = 0
                        var hasNext = candidate >= last
                        if (!hasNext) {
                            candidate = last
                        }
                        var before: Int? = null
                        while (true) {
                            if (!hasNext) {
                                before = null
                                break
                            }
                            val following: Int
                            // Index 0 is checked once and then ends the walk.
                            if (candidate == last) {
                                if (!hasNext) {
                                    throw NoSuchElementException()
                                }
                                following = candidate
                                hasNext = false
                            } else {
                                following = candidate - 1
                            }
                            before = candidate
                            if (placed.contains(current[before])) {
                                break
                            }
                            candidate = following
                        }
                        // Walk forwards for the nearest already placed channel after it.
                        val after = (serverIndex + 1 until current.size).iterator()
                        var found: Any? = null
                        do {
                            if (!after.hasNext()) {
                                found = null
                                break
                            }
                            found = after.next()
                        } while (!placed.contains(current[(found as Number).toInt()]))
                        val afterIndex = found as Int?
                        val insertAt: Int
                        // With no placed neighbour on either side, or only one before, the id is
                        // appended. With only one after, it goes just in front of that neighbour.
                        if (before == null && afterIndex == null) {
                            insertAt = merged.size
                        } else if (before == null) {
                            insertAt = merged.indexOf(current[afterIndex!!])
                        } else if (afterIndex == null) {
                            insertAt = merged.size
                        } else {
                            var position = merged.indexOf(current[before])
                            val indexOf = merged.indexOf(current[afterIndex])
                            // If the before-neighbour sits at or after the after-neighbour in
                            // merged, and the id is no nearer to the after-neighbour on the
                            // server, it goes right behind the before-neighbour. Example:
                            // serverIndex 5, before 4, after 8 gives 3 >= 1. In all other cases it
                            // takes the after-neighbour's slot.
                            if (position >= indexOf && afterIndex - serverIndex >= serverIndex - before) {
                                position++
                            } else {
                                position = indexOf
                            }
                            insertAt = position
                        }
                        merged.add(insertAt, id)
                        placed.add(id)
                    }
                    result = merged
                }
            } else {
                result = (NativeUtils.reconcileChannelOrderNative((saved as Collection<Int>).toIntArray(), (currentIds as Collection<Int>).toIntArray(), legacyFormat)!!.toList())
            }
        }
        // The merged list is saved, which also writes the marker, only when it differs element by
        // element from the saved list.
        if (result != saved) {
            saveChannelOrder(categoryId, result)
        }
        // Turns ids back into channels in the merged order and skips any id that has no channel in
        // the input.
        val channels = ArrayList<Any?>()
        for (id in result) {
            val channel = channelsById[(id as Number).toInt()] as Channel2?
            if (channel != null) {
                channels.add(channel)
            }
        }
        return channels
    }

    /**
     * Prepares the profile files for the context, then names the file after the current profile
     * inside filesDir, so each profile reads and writes its own orders.
     */
    @Throws(IOException::class)
    fun orderFile(): File {
        val appContext = params as Context
        ProfileFiles.prepare(appContext)
        return File(appContext.filesDir, ProfileFiles.fileNameFor(ProfileFiles.currentProfile(appContext)))
    }

    /**
     * Filters a new list, so the stored list is never changed here. The order of the result is
     * whatever SortComparator(8) gives.
     */
    @Synchronized
    fun getUnwatchedMovies(): List<*> {
        val movies = state as ArrayList<WatchedMovie>
        val arrayList = ArrayList<Any?>()
        for (movie in movies) {
            // Only significantly watched movies are kept, and a movie of an adult category is
            // skipped.
            if (movie.isSignificantlyWatched()) {
                val entries = ContentPolicy.adultKeywords
                if (!ContentPolicy.isAdultCategory(params as Context, movie.movie.categoryId)) {
                    arrayList.add(movie)
                }
            }
        }
        return arrayList.sortedWith(SortComparator(8))
    }

    /**
     * Returns the first entry whose film has the given id, skipping entries that have no film.
     */
    @Synchronized
    fun findWatchedMovie(i: Int): WatchedMovie? {
        val arrayList = state as ArrayList<WatchedMovie>
        for (movie in arrayList) {
            if (movie.movie == null || movie.movie.id != i) {
                continue
            }
            return movie
        }
        return null
    }

    /**
     * The active profile number is read from preferences and clamped to 1..3, so a stored 5 counts
     * as profile 3. The cached map is reused only when it was loaded for that same profile.
     */
    fun loadAllOrders(): Map<*, *> {
        val empty: Map<*, *> = emptyMap<Any?, Any?>()
        val am = (params as Context)
            .getSharedPreferences("mooda_channel_profiles", Context.MODE_PRIVATE)
            .getInt("active_profile", 1).coerceIn(1, 3)
        var linkedHashMap = helper as LinkedHashMap<*, *>?
        if (linkedHashMap != null) {
            val num = state as Int?
            if (num == null || num != am) {
                linkedHashMap = null
            }
            if (linkedHashMap != null) {
                return linkedHashMap
            }
        }
        try {
            if (!orderFile().exists()) {
                return empty
            }
            val dn = orderFile().readText(Charsets.UTF_8)
            val type: Type = ChannelOrderMapType().type
            // An empty file makes Gson return null, which is treated as no saved orders.
            var map = (context as Gson).fromJson<Map<*, *>?>(dn, type)
            if (map == null) {
                map = empty
            }
            // The cache gets a copy of the map, and the parsed map itself is returned.
            helper = LinkedHashMap<Any?, Any?>(map)
            state = am
            return map
        } catch (e: Exception) {
            Log.e("ChannelOrderManager", "Error loading channel orders", e)
            return empty
        }
    }

    /**
     * Not synchronized; it runs from the constructor before the object is shared. A missing
     * preference leaves the list as it is, and a parse failure clears it.
     */
    fun loadWatchedMovies() {
        val arrayList = state as ArrayList<WatchedMovie>
        try {
            val string = (context as SharedPreferences).getString("watched_movies_list", null)
            if (string != null) {
                val type: Type = WatchedMovieListType().type
                val loaded = (helper as Gson).fromJson<List<*>?>(string, type)
                arrayList.clear()
                if (loaded != null) {
                    val valid = ArrayList<WatchedMovie>()
                    for (obj in loaded) {
                        val movie = obj as WatchedMovie?
                        if (movie != null && movie.movie != null) {
                            valid.add(movie)
                        }
                    }
                    arrayList.addAll(valid)
                }
            }
        } catch (e: Exception) {
            Log.e("WatchedMoviesManager", "Error loading watched movies", e)
            arrayList.clear()
        }
    }

    /**
     * Finds the film by id, then either updates that entry or puts a new one at the front. It then
     * keeps only significantly watched entries, caps them at 50, sorts them and saves.
     */
    @Synchronized
    fun recordWatchTime(movie: Film, position: Long, duration: Long) {
        try {
            val arrayList = state as ArrayList<WatchedMovie>
            val iterator = arrayList.iterator()
            var index = 0
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }
                val watched = iterator.next()
                if (watched.movie != null && watched.movie.id == movie.id) {
                    break
                }
                index++
            }
            if (index != -1) {
                val existing = arrayList[index]
                // The update clamps a negative position to 0 and stamps the current time.
                val updated = existing.copy(existing.movie, position.coerceAtLeast(0L), System.currentTimeMillis(), duration)
                arrayList[index] = updated
            } else {
                val added = WatchedMovie(movie, position, System.currentTimeMillis(), duration)
                arrayList.add(0, added)
            }
            val significant = ArrayList<Any?>()
            for (watched in arrayList) {
                if (watched.isSignificantlyWatched()) {
                    significant.add(watched)
                }
            }
            arrayList.clear()
            // The cap is applied before sorting, so the 50 kept are the first ones in list order,
            // and a new entry at the front always survives.
            arrayList.addAll(significant.take(50) as Collection<WatchedMovie>)
            if (arrayList.size > 1) {
                SortUtils.sortListWith(arrayList, SortComparator(9))
            }
            saveWatchedMovies()
        } catch (e: Exception) {
            Log.e("WatchedMoviesManager", "Error recording watch time for " + movie.title, e)
        }
    }

    /**
     * Removes every entry for the id, and writes to storage only when at least one entry was
     * removed.
     */
    @Synchronized
    fun removeWatched(i: Int): Boolean {
        val removed = (state as ArrayList<WatchedMovie>).removeAll { it.movie.id == i }
        if (removed) {
            saveWatchedMovies()
        }
        return removed
    }

    /**
     * Replaces one category's order inside the full map, adds the format marker 2 that
     * reconcileOrder treats as the current format, and writes the whole map to the profile file.
     */
    fun saveChannelOrder(s: String, list: List<*>) {
        val ad = params as Context
        try {
            val map = loadAllOrders()
            val mutableMap = LinkedHashMap<Any?, Any?>(map)
            val arrayList = ArrayList<Any?>()
            for (obj2 in list) {
                // Entries equal to -2147483000 are left out of the saved order.
                if ((obj2 as Number).toInt() == -2147483000) {
                    continue
                }
                arrayList.add(obj2)
            }
            mutableMap[s] = arrayList
            mutableMap["__mooda_order_format_$s"] =
                Collections.singletonList(2)
            val json = (context as Gson).toJson(mutableMap)
            val file = orderFile()
            file.writeText(json)
            // Cache and profile number are updated only after the write succeeds, so the next
            // loadAllOrders serves this map without reading the file.
            helper = mutableMap
            state = ad.getSharedPreferences("mooda_channel_profiles", Context.MODE_PRIVATE)
                .getInt("active_profile", 1).coerceIn(1, 3)
            PreferenceSync.INSTANCE.markLocalChange(ad)
        } catch (e: Exception) {
            Log.e("ChannelOrderManager", "Error saving channel order", e)
        }
    }

    /**
     * Serializes copies made with Film.copyOf rather than the stored entries.
     * SharedPreferences.apply writes in the background, and the local change is flagged right
     * after.
     */
    fun saveWatchedMovies() {
        val arrayList = state as ArrayList<WatchedMovie>
        try {
            val arrayList2 = ArrayList<WatchedMovie>(arrayList.size)
            for (watchedMovie in arrayList) {
                arrayList2.add(watchedMovie.copy(Film.copyOf(watchedMovie.movie)))
            }
            val json = (helper as Gson).toJson(arrayList2)
            val sharedPreferences = context as SharedPreferences
            sharedPreferences.edit().putString("watched_movies_list", json).apply()
            PreferenceSync.INSTANCE.markLocalChange(params as Context)
        } catch (e: Exception) {
            Log.e("WatchedMoviesManager", "Error saving watched movies", e)
        }
    }
}
