/*
 * Runs against a local PanelServer loaded from a JSON fixture with one active account, ann. The
 * first test saves credentials pointing at that server and reads the live categories through
 * LiveTvCategoryRepository. The second hides and shows ids through HiddenCategoryManager and reads
 * back the per-type sets and the stored preference.
 */
package app.core

import android.app.Application
import org.robolectric.RuntimeEnvironment
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.PanelServer

/** The settings' parental control: the panel's categories to pick from, and the hidden ones kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HiddenCategoriesTest {
    /**
     * Built per test instance and closed in stop(). The fixture path is relative to the working
     * directory.
     */
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = panel.close()

    @Test
    fun listsTheSignedInAccountsCategories() = runBlocking {
        // Without an account there is nothing to list
        assertTrue(LiveTvCategoryRepository.getInstance().getVisibleCategories(context, false).isEmpty())
        // The credentials name the server's URL, so the next read lists the fixture's categories
        // for ann.
        assertTrue(PairingCredentialStore.saveCredentials(context, "ann", "secret", panel.url(), null))
        val live = LiveTvCategoryRepository.getInstance().getVisibleCategories(context, false)
        // The categories are expected in the fixture's order, as id and name pairs.
        assertEquals(listOf(SelectedItem("1", "News"), SelectedItem("2", "Sports"), SelectedItem("3", "Radio")), live)
    }

    @Test
    fun hiddenCategoriesAreKeptPerType() {
        val store = HiddenCategoryManager.getInstance(context)
        store.hide("2", "live_tv")
        // Hiding and then showing the same vod id leaves the vod set empty and does not touch
        // live_tv.
        store.hide("7", "vod")
        store.show("7", "vod")
        assertEquals(setOf("2"), store.liveTvSet)
        assertTrue(store.vodSet.isEmpty() && store.seriesSet.isEmpty())
        // Stored under the key the settings' reset removes
        assertEquals(setOf("2"), store.prefs.getStringSet("hidden_live_tv_categories", null))
    }
}
