package app.core

import android.app.Application
import android.os.Looper
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PanelServer

/** The series screen's season count for the selected series comes from the panel's series info. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeriesSeasonCountTest {
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = panel.close()

    @Test
    fun theSelectedSeriesSeasonsAreFetchedAndKept() {
        val series = Series(1, "Stand-in Series (TR)", 301, "", "", "", "", "", "", "", "", 0f, null, null, null, "20", null, null, null, null)
        val fragment = ModernSeriesFragment().apply {
            server = panel.url()
            username = "ann"
            password = "secret"
            currentItem2 = series
        }
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.launch(Dispatchers.IO) { fetchSeriesCount(fragment, null, series) }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        assertEquals(listOf("Episode 1", "Episode 2"), fragment.seriesInfoById[301]!!.episodes!!.values.single().map { it.title })
    }
}
