/*
 * Writes a film list through ConfigLoader.load and a series list through saveSeriesCatalog, keyed
 * by panel URL and account name. It then reads them back through the cache's readers, each
 * filtering by account, category or series id. The second test backdates the film cache file to
 * show that age decides whether a snapshot is returned.
 */
package app.core

import android.app.Application
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The film and series lists written to the disk cache come back per account and per category. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodCatalogDiskCacheTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Only the id and category vary; the name is "F" plus the id, and the other fields are fixed.
     */
    private fun film(id: Int, category: String) =
        Film(0, "F$id", "movie", id, null, "7", 3.5, "1700000000", category, "mp4", null, null)

    /**
     * Only the series id and category vary; the name is "S" plus the id.
     */
    private fun series(id: Int, category: String) = Series(
        0, "S$id", id, null, null, null, null, null, null, null, null, 0f, null, null, null, category, null, null, null, null
    )

    @Test
    fun savedListsReadBackPerAccountAndCategory() = runBlocking {
        // Loading this list is what writes the film snapshot that the reads below find.
        ConfigLoader(context, "http://panel/", "ann", listOf(film(1, "10"), film(2, "20"), film(3, "10"))).load()
        VodCatalogDiskCache.saveSeriesCatalog(context, "http://panel/", "ann", listOf(series(7, "30"), series(8, "31")))

        assertEquals(listOf(1, 2, 3), VodCatalogDiskCache.loadCatalogue(context, "http://panel/", "ann", false)!!.map { it.id })
        // "bob" has no snapshot, so null comes back even with expired snapshots allowed: snapshots
        // are kept per account.
        assertNull(VodCatalogDiskCache.loadCatalogue(context, "http://panel/", "bob", true))
        // Category "10" keeps films 1 and 3, in the order they were saved.
        assertEquals(listOf(1, 3), VodCatalogDiskCache.fetchMovieCatalog(context, "http://panel/", "ann", "10")!!.map { it.id })
        assertEquals(listOf(8), VodCatalogDiskCache.fetchSeriesCatalog(context, "http://panel/", "ann", "31")!!.map { it.seriesId })
        assertEquals(listOf("S7", "S8"), VodCatalogDiskCache.refreshCatalogOnIo(context, "http://panel/", "ann", false)!!.map { it.name })
        // Series ids are matched as strings: "7" picks the series with id 7.
        assertEquals(listOf(7), VodCatalogDiskCache.readSeries(context, "http://panel/", "ann", setOf("7")).map { it.seriesId })
    }

    @Test
    fun oldSnapshotCountsOnlyWhenExpiredIsAllowed() = runBlocking {
        ConfigLoader(context, "http://panel/", "ann", listOf(film(1, "10"))).load()
        val file: File = VodCatalogDiskCache.cacheFile(context, "movies", "http://panel/", "ann")
        // Backdates the file by seven hours. Without expired snapshots allowed the read gives
        // null, and with them it gives the one film, so seven hours is past the freshness limit.
        file.setLastModified(System.currentTimeMillis() - 7 * 3_600_000L)

        assertNull(VodCatalogDiskCache.loadCatalogue(context, "http://panel/", "ann", false))
        assertEquals(1, VodCatalogDiskCache.loadCatalogue(context, "http://panel/", "ann", true)!!.size)
    }
}
