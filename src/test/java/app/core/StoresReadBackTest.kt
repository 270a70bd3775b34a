package app.core

import android.app.Application
import com.renmerix.mooda.tv.utils.RecentChannelsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The viewer's stores: favourite films and series, recent channels, watched films and episodes
 * are written by one start and read back by the next (a new process has none of the stores'
 * instances, only their preferences).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoresReadBackTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun film(id: Int, name: String) = Film(id, name, "movie", id, "", "7.0", 3.5, "1700001000", "10", "mp4", "", "")

    private val series = Series(1, "Stand-in Series", 301, "", "", "", "", "Drama", "2021-01-01", "1700003000", "8.0", 4f,
        null, null, null, "20", null, null, null, null)

    // A new start: no store instance of this process is left
    private fun newStart() {
        FavoritesManager.INSTANCE = null
        SeriesFavoritesStore.instance = null
        MediaStateManager.instance = null
        Histogram.sharedInstance = null
    }

    @Test
    fun whatOneStartStoresTheNextReadsBack() {
        newStart()
        val films = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(app)
        films.addFavorite(film(201, "First Film"))
        films.addFavorite(film(202, "Second Film"))
        // Toggling a favourite film again removes it
        films.toggleFavorite(film(201, "First Film"))
        SeriesFavoritesStore.getInstance(app).add(series)
        MediaStateManager.getOrCreate(app).recordWatchTime(film(202, "Second Film"), 90_000L, 600_000L)
        Histogram.swatchPool.provideCacheStore(app).recordWatchTime(series, "3011", 30_000L, 1_200_000L)
        RecentChannelsManager(app).addRecentChannel(Channel2(1, "Stand-in News", "live", 101, null, null, null, "1", null, null, null, null, null, null), 0)

        newStart()
        assertEquals(listOf(202), FavoritesManager.MEMBER_FACTORIES.getManagerInstance(app).validFavorites.map { it.streamId })
        assertEquals(listOf(301), SeriesFavoritesStore.getInstance(app).favorites.map { it.seriesId })
        assertEquals(90_000L, MediaStateManager.getOrCreate(app).findWatchedMovie(202)!!.watchedTime)
        val watched = Histogram.swatchPool.provideCacheStore(app).findSeries(301)!!
        assertEquals("3011", watched.lastWatchedEpisodeId)
        assertEquals(30_000L, watched.watchedEpisodes!!["3011"]!!.watchedTime)
        assertEquals(listOf(101), RecentChannelsManager(app).getRecentChannels().map { it.streamId })
    }
}
