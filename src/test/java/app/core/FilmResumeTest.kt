package app.core

import android.app.Application
import android.content.Intent
import android.widget.TextView
import com.google.gson.Gson
import com.renmerix.mooda.tv.activities.MoviePlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Resuming a film where it was left: the player's watch record and its resume prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilmResumeTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun open(film: Film) = Robolectric.buildActivity(
        MoviePlayerActivity::class.java,
        // The extras the film screen hands the player (ModernVodFragment.playMovie).
        Intent(context, MoviePlayerActivity::class.java)
            .putExtra("movie_url", "http://127.0.0.1:9/movie/ann/secret/${film.streamId}.mp4")
            .putExtra("movie_name", film.name)
            .putExtra("stream_id", film.streamId)
            .putExtra("movie_object", Gson().toJson(film)),
    ).setup()

    @Test
    fun aFilmLeftHalfwayIsOfferedFromWhereItWasLeft() {
        val film = Film(1, "First Film (TR)", "movie", 201, null, "7.5", 3.8, "1700001000", "10", "mp4", null, null)
        // The player records the position when it closes (10 of 100 minutes).
        MediaStateManager.getOrCreate(context).recordWatchTime(film, 600_000L, 6_000_000L)
        open(film)
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("Kaldığı yer: 10:00", prompt.findViewById<TextView>(ViewIds.resumePositionText).text.toString())

        // A film watched to its end starts again from the top, without the prompt.
        val other = film.copy(streamId = 202, name = "Second Film (DE)")
        MediaStateManager.getOrCreate(context).recordWatchTime(other, 5_900_000L, 6_000_000L)
        ShadowDialog.reset()
        open(other)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
