package com.renmerix.mooda.tv.activities

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.core.ModernSeriesFragment
import app.core.ModernVodFragment
import app.core.ViewIds
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIns

/**
 * The films and series screens as the home tiles open them from the live screen, on the stand-in
 * panel: a chosen film starts the film player; a chosen series opens its details, where an
 * episode starts the series player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class CatalogueScreensTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = standIns.close()

    // The loads run on IO threads and finish on the main looper: runs it until the condition
    // holds (at most 5 s).
    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun open(): MainActivity {
        // The TV check is cached across tests; these run on a television
        app.core.AppHelper.cachedIsTelevision = null
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { activity ->
            assertTrue(waitFor { activity.currentChannel != null })
        }
    }

    @Test
    fun aChosenFilmPlaysFromThePanel() {
        val activity = open()
        activity.openVod()
        shadowOf(Looper.getMainLooper()).idle()
        val films = activity.supportFragmentManager.findFragmentByTag("films") as ModernVodFragment
        // The glossy category list: the fixed rows, then the panel's "Films"
        assertTrue(waitFor { films.categories.any { it.id == "10" } })
        val row = films.categories.indexOfFirst { it.id == "10" }
        val categoryList = films.filmRecycler!!
        assertTrue(waitFor { categoryList.findViewHolderForAdapterPosition(row) != null })
        categoryList.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val grid = films.activeRecycler!!
        assertTrue(waitFor { (grid.adapter?.itemCount ?: 0) == 2 })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // btnAbspielen, the play button
        films.trailerButton.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MoviePlayerActivity::class.java.name, started.component!!.className)
        assertEquals("${standIns.panel.url().removeSuffix("/")}/movie/ann/secret/201.mp4", started.getStringExtra("movie_url"))
    }

    @Test
    fun aChosenSeriesOpensItsDetailsWhereAnEpisodePlays() {
        val activity = open()
        activity.openSeries()
        shadowOf(Looper.getMainLooper()).idle()
        val series = activity.supportFragmentManager.findFragmentByTag("series") as ModernSeriesFragment
        // The glossy category list: the fixed rows, then the panel's "Series"
        assertTrue(series.categories.map { it.id }.toString(), waitFor { series.categories.any { it.id == "20" } })
        val row = series.categories.indexOfFirst { it.id == "20" }
        val categoryList = series.glossySeasonList!!
        assertTrue(waitFor { categoryList.findViewHolderForAdapterPosition(row) != null })
        categoryList.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val grid = series.gridView!!
        assertTrue(waitFor { (grid.adapter?.itemCount ?: 0) == 1 })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        series.playButton.performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, details.component!!.className)
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java, details).setup().get()
        // One page per season, each with its episodes
        assertTrue(waitFor { detail.seasonPager.findViewHolderForAdapterPosition(0) != null })
        val season = detail.seasonPager.findViewHolderForAdapterPosition(0)!!.itemView
        val episodes = season.findViewById<RecyclerView>(ViewIds.episodesRecyclerView)
        assertTrue(waitFor { episodes.childCount > 0 })
        // The row runs on endlessly over the season's two episodes: an even position is the first
        val first = (0 until episodes.childCount).map { episodes.getChildAt(it) }.first { episodes.getChildAdapterPosition(it) % 2 == 0 }
        first.performClick()
        // The episode list is fetched again before the player starts
        assertTrue(waitFor { shadowOf(detail).peekNextStartedActivity() != null })
        val player = shadowOf(detail).nextStartedActivity
        assertEquals(SeriesPlayerActivity::class.java.name, player.component!!.className)
        assertEquals("${standIns.panel.url().removeSuffix("/")}/series/ann/secret/3011.mp4", player.getStringExtra("episode_url"))
    }
}
