/*
 * Stores catalogue lists as gzip-compressed JSON in the app's files directory and reads them back
 * whole, filtered, or one category at a time. A save also writes a sibling .version file holding a
 * new random UUID. Category index files record a stamp built from that UUID and the snapshot's
 * modification time and length, so any later save makes them stale and the next lookup rebuilds
 * them with a full scan. Every disk method holds one shared lock, and the suspend wrappers run
 * that blocking work on Dispatchers.IO with ensureActive as the cancellation check.
 */
package app.core

import android.content.Context
import android.util.AtomicFile
import android.util.Log
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

object VodCatalogDiskCache {
    private const val TAG = "VodCatalogDiskCache"
    /**
     * Maximum snapshot age for loadSnapshot is 21,600,000 ms (six hours), measured from the file's
     * modification time; allowExpired skips the check.
     */
    private const val CACHE_AGE_MS = 21_600_000L
    /**
     * When a category index is read, the cancellation check runs only once per this many items, at
     * list sizes 0, 64, 128 and so on.
     */
    private const val CATEGORY_BATCH_SIZE = 64

    @JvmField
    val gson = Gson()
    /**
     * saveSnapshot, loadSnapshot, loadCategoryList and loadFilteredList all synchronize on this
     * monitor, so within one process a snapshot is never read while it is being replaced or while
     * its indexes are rebuilt.
     */
    val lock = Any()

    /**
     * Replaces a snapshot. With asMovieList, value is streamed as a List of Film one entry at a
     * time, with a cancellation check between entries; otherwise it is serialized in one call. A
     * failed write is logged and AtomicFile keeps the previous snapshot. Cancellation discards the
     * partial file and is rethrown.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun saveSnapshot(
        context: Context,
        sourceCacheKey: String,
        categoryCacheKey: String,
        altCacheKey: String,
        value: Any?,
        asMovieList: Boolean,
        checkCancelled: () -> Unit
    ) = synchronized(lock) {
        checkCancelled()
        val file = cacheFile(context, sourceCacheKey, categoryCacheKey, altCacheKey)
        val output: FileOutputStream
        val atomic = AtomicFile(file)
        // If the temporary file cannot be opened, nothing is written and the version marker stays
        // unchanged.
        try {
            output = atomic.startWrite()
        } catch (e: Exception) {
            Log.w(TAG, "Cannot open catalogue snapshot", e)
            return@synchronized
        }

        var zipped: GZIPOutputStream? = null
        try {
            // The new UUID is committed before the data, so every existing category index stamp
            // stops matching, even if the data write fails afterwards.
            val versionFile = AtomicFile(File(file.path + ".version"))
            val versionOutput = versionFile.startWrite()
            try {
                versionOutput.write(UUID.randomUUID().toString().toByteArray(StandardCharsets.UTF_8))
                versionFile.finishWrite(versionOutput)
            } catch (versionError: Exception) {
                // Rethrown so that the outer handler also abandons the snapshot write.
                versionFile.failWrite(versionOutput)
                throw versionError
            }
            zipped = GZIPOutputStream(output)
            val writer = OutputStreamWriter(zipped, StandardCharsets.UTF_8)
            if (asMovieList) {
                val jsonWriter = JsonWriter(writer)
                jsonWriter.beginArray()
                (value as List<Film>).forEach { entry ->
                    checkCancelled()
                    gson.toJson(Film.copyOf(entry), Film::class.java, jsonWriter)
                }
                jsonWriter.endArray()
            } else {
                gson.toJson(value, writer)
            }
            checkCancelled()
            writer.flush()
            // finish writes the gzip trailer before AtomicFile commits. Committing without it
            // would leave a truncated archive that the readers reject.
            zipped.finish()
            atomic.finishWrite(output)
        } catch (cancelled: CancellationException) {
            atomic.failWrite(output)
            throw cancelled
        } catch (error: Exception) {
            atomic.failWrite(output)
            Log.w(TAG, "Cannot save catalogue snapshot", error)
        } finally {
            // Errors from closing are ignored so that they cannot replace the outcome above.
            runCatching { zipped?.close() }
        }
    }

    /**
     * Reads a whole snapshot as type T. It returns null when the file is missing, when the file is
     * older than CACHE_AGE_MS and allowExpired is false, or when the file fails to decompress or
     * parse. The reader is wrapped with checkCancelled so that a long parse can be stopped.
     */
    @JvmStatic
    fun <T> loadSnapshot(
        context: Context,
        sourceCacheKey: String,
        categoryCacheKey: String,
        altCacheKey: String,
        type: Type,
        allowExpired: Boolean,
        checkCancelled: () -> Unit
    ): T? = synchronized(lock) {
        checkCancelled()
        val file = cacheFile(context, sourceCacheKey, categoryCacheKey, altCacheKey)
        if (!file.exists()) return@synchronized null
        // Example: a file last written seven hours ago gives 25,200,000, which is more than
        // 21,600,000, so the result is null unless allowExpired is set.
        if (!allowExpired && System.currentTimeMillis() - file.lastModified() > CACHE_AGE_MS) return@synchronized null
        try {
            AtomicFile(file).openRead().use { input ->
                GZIPInputStream(input).use { zipped ->
                    InputStreamReader(zipped, StandardCharsets.UTF_8).use { reader ->
                        val source = CancellableReader(reader, checkCancelled)
                        gson.fromJson<T>(source, type)
                    }
                }
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            Log.w(TAG, "Catalogue snapshot unavailable", error)
            null
        }
    }

    /**
     * Returns the items whose selector value equals categoryId. A category index with a matching
     * stamp is read directly. Otherwise the full snapshot is scanned and the result is saved as a
     * new index. Null means the snapshot is missing or unreadable. If the index fails to save, the
     * scanned list is still returned. No age check applies here.
     */
    @JvmStatic
    fun loadCategoryList(
        context: Context,
        sourceCacheKey: String,
        categoryCacheKey: String,
        altCacheKey: String,
        categoryId: String,
        itemClass: Class<*>,
        checkCancelled: () -> Unit,
        selector: (Any) -> String
    ): ArrayList<*>? = synchronized(lock) {
        checkCancelled()
        val file = cacheFile(context, sourceCacheKey, categoryCacheKey, altCacheKey)
        if (!file.exists()) return@synchronized null

        // The stamp has the form "<uuid>:<lastModified>:<length>" and is compared with the one
        // stored in the index to detect a replaced snapshot.
        val signature = cacheStamp(file)
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(categoryId.toByteArray(StandardCharsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val indexFile = File(file.path + ".category_" + digest)
        // The index is a gzipped JSON array of the form [stamp, [item, ...]].
        if (indexFile.exists()) {
            try {
                AtomicFile(indexFile).openRead().use { input ->
                    GZIPInputStream(input).use { zipped ->
                        InputStreamReader(zipped, StandardCharsets.UTF_8).use { reader ->
                            val json = JsonReader(reader)
                            json.beginArray()
                            val storedSignature = json.nextString()
                            // A different stamp falls through to the rebuild below without reading
                            // the stale items.
                            if (storedSignature == signature) {
                                val items = ArrayList<Any>()
                                json.beginArray()
                                while (json.hasNext()) {
                                    if (items.size % CATEGORY_BATCH_SIZE == 0) checkCancelled()
                                    items.add(gson.fromJson(json, itemClass))
                                }
                                checkCancelled()
                                json.endArray()
                                json.endArray()
                                // Touching the index on a hit lets the pruning step below keep
                                // recently read indexes as well as recently written ones.
                                indexFile.setLastModified(System.currentTimeMillis())
                                return@synchronized items
                            }
                        }
                    }
                }
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (ignored: Exception) {
                // Rebuild it below
            }
        }

        // In the full scan, every item is deserialized and kept only when its selector value
        // equals categoryId exactly.
        val items = ArrayList<Any>()
        try {
            AtomicFile(file).openRead().use { input ->
                GZIPInputStream(input).use { zipped ->
                    InputStreamReader(zipped, StandardCharsets.UTF_8).use { reader ->
                        val json = JsonReader(reader)
                        json.beginArray()
                        while (json.hasNext()) {
                            checkCancelled()
                            val item = gson.fromJson<Any>(json, itemClass)
                            if (selector(item) == categoryId) items.add(item)
                        }
                        json.endArray()
                    }
                }
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            Log.w(TAG, "Category projection unavailable", error)
            return@synchronized null
        }

        checkCancelled()
        // The index is written with the stamp taken before the scan; the lock keeps a save from
        // changing the snapshot in between.
        val atomic = AtomicFile(indexFile)
        var output: FileOutputStream? = null
        var zipped: GZIPOutputStream? = null
        try {
            output = atomic.startWrite()
            zipped = GZIPOutputStream(output)
            val writer = JsonWriter(OutputStreamWriter(zipped, StandardCharsets.UTF_8))
            writer.beginArray()
            writer.value(signature)
            writer.beginArray()
            items.forEach { item ->
                checkCancelled()
                gson.toJson(item, itemClass, writer)
            }
            writer.endArray()
            writer.endArray()
            writer.flush()
            zipped.finish()
            atomic.finishWrite(output)
            // Keep only the 24 most recently used category indexes of this catalogue
            try {
                // Siblings must start with this snapshot's full file name plus .category_, so
                // indexes of other snapshots are left alone. AtomicFile's .bak and .new
                // temporaries are skipped, and AtomicFile.delete removes each stale index together
                // with its backup.
                file.parentFile?.listFiles()?.let { siblings ->
                    siblings.filter { sibling ->
                        sibling.name.startsWith(file.name + ".category_") &&
                            !sibling.name.endsWith(".bak") &&
                            !sibling.name.endsWith(".new")
                    }
                        .sortedByDescending { it.lastModified() }
                        .drop(24)
                        .forEach { stale -> AtomicFile(stale).delete() }
                }
            } catch (ignored: Throwable) {
            }
        } catch (cancelled: CancellationException) {
            output?.let(atomic::failWrite)
            throw cancelled
        } catch (error: Exception) {
            output?.let(atomic::failWrite)
            Log.w(TAG, "Category projection could not be saved", error)
        } finally {
            runCatching { zipped?.close() }
        }
        // The list is returned even when saving the index failed, because the scan itself
        // succeeded.
        items
    }

    /**
     * Scans the whole snapshot and keeps the items accepted by passesFilter. A missing or
     * unreadable file gives an empty list without logging, and no age check applies.
     */
    @JvmStatic
    fun loadFilteredList(
        context: Context,
        sourceCacheKey: String,
        categoryCacheKey: String,
        altCacheKey: String,
        itemClass: Class<*>,
        checkCancelled: () -> Unit,
        passesFilter: (Any) -> Boolean,
    ): List<Any> = synchronized(lock) {
        val file = cacheFile(context, sourceCacheKey, categoryCacheKey, altCacheKey)
        if (!file.exists()) return@synchronized emptyList()
        return@synchronized try {
            AtomicFile(file).openRead().use { input ->
                GZIPInputStream(input).use { zipped ->
                    InputStreamReader(zipped, StandardCharsets.UTF_8).use { reader ->
                        val json = JsonReader(reader)
                        val items = ArrayList<Any>()
                        json.beginArray()
                        while (json.hasNext()) {
                            checkCancelled()
                            val item = gson.fromJson<Any>(json, itemClass)
                            if (passesFilter(item)) items.add(item)
                        }
                        json.endArray()
                        items
                    }
                }
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            emptyList()
        }
    }

    suspend fun loadCatalogue(
        context: Context,
        sourceCacheKey: String,
        categoryCacheKey: String,
        allowExpired: Boolean
    ) = withContext(Dispatchers.IO) {
        CatalogueLoader(context, sourceCacheKey, categoryCacheKey, allowExpired).invoke(this)
    }

    suspend fun loadCatalogueProjection(
        context: Context,
        sourceCacheKey: String,
        categoryCacheKey: String,
        allowExpired: Boolean
    ) = withContext(Dispatchers.IO) {
        CatalogueProjectionLoader(context, sourceCacheKey, categoryCacheKey, allowExpired).invoke(this)
    }

    /** The account's series list snapshot; null when it is missing, unreadable or too old. */
    @Suppress("UNCHECKED_CAST")
    suspend fun refreshCatalogOnIo(context: Context, server: String, username: String, allowExpired: Boolean): List<Series>? =
        withContext(Dispatchers.IO, SeriesCacheLoader(context, server, username, allowExpired, null) as suspend CoroutineScope.() -> List<Series>?)

    /** The series of the snapshot whose ids are in ids, in their light form. */
    @Suppress("UNCHECKED_CAST")
    suspend fun readSeries(context: Context, server: String, username: String, ids: Set<*>): List<Series> =
        withContext(Dispatchers.IO, SeriesFetchCoroutine(context, server, username, ids, null) as suspend CoroutineScope.() -> List<Series>)

    /** One category's films, read through the snapshot's category index. */
    @Suppress("UNCHECKED_CAST")
    suspend fun fetchMovieCatalog(context: Context, server: String, username: String, categoryId: String): List<Film>? =
        withContext(Dispatchers.IO) {
            // "movies" is the source key, and server and username are the hashed keys. A film with
            // a null categoryId counts as "", so it matches only an empty categoryId.
            loadCategoryList(context, "movies", server, username, categoryId, Film::class.java, { ensureActive() }) {
                (it as Film).categoryId.orEmpty()
            } as List<Film>?
        }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchSeriesCatalog(context: Context, server: String, username: String, categoryId: String): List<Series>? =
        withContext(Dispatchers.IO, SeriesFetcher2(context, server, username, categoryId, null) as suspend CoroutineScope.() -> List<Series>?)

    /** Replaces the account's series list snapshot. */
    suspend fun saveSeriesCatalog(context: Context, server: String, username: String, series: List<Series>) {
        withContext(Dispatchers.IO) {
            // The list is stored under "series" with asMovieList false, so it is serialized in one
            // gson call instead of being streamed per entry.
            saveSnapshot(context, "series", server, username, series, false) { ensureActive() }
        }
    }

    /**
     * Example: source "movies" with keys "s" and "u" gives filesDir/vod_catalog_movies_<SHA-256
     * hex of "s|u">.json.gz. sourceCacheKey goes into the name unhashed.
     */
    fun cacheFile(
        context: Context,
        sourceCacheKey: String,
        categoryCacheKey: String,
        altCacheKey: String
    ): File {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$categoryCacheKey|$altCacheKey".toByteArray(StandardCharsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        return File(context.filesDir, "vod_catalog_${sourceCacheKey}_${digest}.json.gz")
    }

    /**
     * A missing or unreadable marker gives "legacy", so a snapshot without a .version file still
     * gets a stamp that changes with its modification time and length.
     */
    fun cacheStamp(file: File): String {
        val generation = runCatching {
            val marker = File(file.path + ".version")
            if (marker.isFile) {
                marker.readText(StandardCharsets.UTF_8)
            } else {
                "legacy"
            }
        }.getOrDefault("legacy")
        return "$generation:${file.lastModified()}:${file.length()}"
    }
}
