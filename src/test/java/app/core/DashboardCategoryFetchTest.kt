package app.core

import android.app.Application
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.PanelServer

/** The dashboard's category step: the panel's series categories, and the series of one of them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardCategoryFetchTest {
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = panel.close()

    @Test
    fun seriesCategoriesAndTheirSeriesComeFromThePanel() = runBlocking {
        val api = RetrofitProvider.getApi(panel.url())
        val account = Credentials("ann", "secret", panel.url(), null)
        assertEquals(listOf("20"), IoTask(api, account).run()!!.map { it.id })
        @Suppress("UNCHECKED_CAST")
        val series = TextLoader(api, account).invoke("20") as List<Series>
        assertEquals(listOf(301), series.map { it.seriesId })
        // A refused account gives no list, so the loaders keep the categories they have
        assertNull(IoTask(api, Credentials("ann", "wrong", panel.url(), null)).run())
    }
}
