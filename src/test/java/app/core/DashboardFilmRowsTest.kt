package app.core

import android.app.Application
import java.nio.file.Paths
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.PanelServer

/** The dashboard's film rows (MovieRefresher) from the panel stand-in's film list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DashboardFilmRowsTest {
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = panel.close()

    private fun refresh(blocked: Set<String>): SectionData? = runBlocking {
        val films = Category("10", "Films", 0)
        val fragment = DashboardFragment().apply {
            movieIds = setOf("10")
            blockedMovieIds = blocked
            // No per-language policy rows, so the rows are the language recents, all recents and modules.
            hasFocusOverride = true
        }
        MovieRefresher(
            RetrofitProvider.getApi(panel.url()),
            Credentials("ann", "secret", panel.url(), null),
            RuntimeEnvironment.getApplication(),
            SelectedItem(listOf(films), emptyList()),
            MediaKey("ann", panel.url()),
            Ref.ObjectRef<List<String>>().apply { element = listOf("10") },
            Ref.ObjectRef<List<DashboardModule>>().apply { element = emptyList() },
            fragment,
            emptyList(),
            emptyList(),
            mapOf("recent_movies_tr" to "TR", "recent_movies_de" to "DE"),
            mapOf("10" to "Films"),
        ).refresh()
    }

    @Test
    fun filmsGoToTheirLanguageRowsAndBlockedCategoriesToNone() {
        val data = refresh(emptySet())!!
        val rows = data.items.associate { it.key to it.items.map { item -> item.id } }
        // The title's tag decides the language: "(TR)" and "(DE)".
        assertEquals(listOf(201), rows["recent_movies_tr"])
        assertEquals(listOf(202), rows["recent_movies_de"])
        // The all-recents row is newest first.
        assertEquals(listOf(202, 201), rows["recent_movies_all"])
        assertEquals(setOf(201, 202), data.overrides["movie_category_10"]!!.map { it.id }.toSet())
        // A blocked (adult) category leaves every row empty.
        val blocked = refresh(setOf("10"))!!
        assertTrue(blocked.items.all { it.items.isEmpty() })
    }
}
