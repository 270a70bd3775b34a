package app.core

import android.app.Application
import java.nio.file.Paths
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.PanelServer

/** Opening a series loads its seasons and episodes from the panel, as the series detail screen asks for them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeriesEpisodesTest {
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = panel.close()

    @Test
    fun loadsTheSeasonsAndEpisodesOfASeries() = runBlocking {
        val loaded = CompletableDeferred<MappingResult>()
        SeriesEpisodeLoader(this).load(
            seriesId = 301,
            hardRefresh = true,
            fetchSeriesInfo = { requestedId, _ ->
                RetrofitProvider.getAltApi(panel.url()).getSeriesInfo(
                    "ann", "secret", seriesId = requestedId.toString(), timestamp = System.currentTimeMillis()
                )
            },
            buildLabel = { num -> "Season $num" },
            onLoadingVisibility = {},
            onLoadSuccess = { loaded.complete(it) },
            onLoadError = { failure, _ -> loaded.completeExceptionally(AssertionError(failure.phase)) }
        )
        val result = withTimeout(20_000) { loaded.await() }

        assertEquals(listOf(1), result.seasons.map { it.seasonNumber })
        assertEquals(listOf("Episode 1", "Episode 2"), result.episodesBySeason.values.single().map { it.title })
    }
}
