/*
 * Starts a PanelServer loaded from a JSON file with one account, ann with password secret. The
 * tests call the Retrofit API that RetrofitProvider.getApi builds for the server's URL. Each
 * catalogue call sends the username, the password and an action string such as
 * get_live_categories. The server is closed after each test.
 */
package app.core

import android.app.Application
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.PanelServer

/** The panel service as the screens load it: categories, streams, film and series info from the panel stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetrofitProviderTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, which
     * stop closes.
     */
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = panel.close()

    @Test
    fun loadsThePanelsCatalogue() = runBlocking {
        // runBlocking lets the suspend API calls run inside a plain test method.
        val api = RetrofitProvider.getApi(panel.url())
        // The same URL, with or without its last slash, gives the same service.
        assertSame(api, RetrofitProvider.getApi(panel.url().removeSuffix("/")))

        // The category names come back in the file's order.
        assertEquals(listOf("News", "Sports", "Radio"), api.getCategories("ann", "secret", "get_live_categories").body()!!.map { it.name })
        assertEquals("Stand-in News", api.getLiveStreamsByCategory("ann", "secret", "get_live_streams", "1").body()!!.first().name)
        val films = api.getVodStreams("ann", "secret", "get_vod_streams", null).body()!!
        // The films are asked for with no category id; the first film's id, 201, is then used to
        // ask for its info.
        assertEquals(201, films.first().streamId)
        assertEquals("Drama", api.getVodInfo("ann", "secret", "get_vod_info", "201").body()!!.info!!.genre)
        // Episodes are keyed by season number as text, so one season gives the single key "1".
        val series = api.getSeriesInfo("ann", "secret", seriesId = "301").body()!!
        assertEquals(1, series.seasons!!.size)
        assertEquals(listOf("1"), series.episodes!!.keys.toList())
    }

    @Test
    fun wrongPasswordGetsNoCatalogue() = runBlocking {
        val answer = RetrofitProvider.getApi(panel.url()).getCategories("ann", "wrong", "get_live_categories")
        // Passes when the call fails or when its body is null or empty; either way no categories
        // came back.
        assertFalse(answer.isSuccessful && !answer.body().isNullOrEmpty())
    }
}
