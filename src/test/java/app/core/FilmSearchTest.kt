package app.core

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.renmerix.mooda.tv.R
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
import standin.PanelServer

/** The film search screen: the panel's films, narrowed by the language filter and newest first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilmSearchTest {
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = panel.close()

    // The films come from the stand-in on an IO thread and are filtered off the main thread: runs
    // the main looper until the condition holds (at most 5 s).
    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    @Test
    fun listsThePanelsFilmsNewestFirstAndNarrowsThemByLanguage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The arguments the film screen hands the search (ModernVodFragment.openSearch).
        val search = ModernSearchFragment().apply {
            arguments = Bundle().apply {
                putString("server", panel.url())
                putString("username", "ann")
                putString("password", "secret")
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, search).commitNow()
        val names = { search.filmList.map { it.name } }

        assertTrue(waitFor { search.filmList.size == 2 })
        assertEquals(listOf("Second Film (DE)", "First Film (TR)"), names())

        // The language selector steps ALL -> TR -> DE -> OTHER (name tags)
        val language = search.requireView().findViewById<android.view.View>(R.id.langSelector)
        language.performClick()
        assertTrue(waitFor { search.filmList.size == 1 })
        assertEquals(listOf("First Film (TR)"), names())
        language.performClick()
        assertTrue(waitFor { names() == listOf("Second Film (DE)") })
        language.performClick()
        assertTrue(waitFor { search.filmList.isEmpty() })
    }
}
