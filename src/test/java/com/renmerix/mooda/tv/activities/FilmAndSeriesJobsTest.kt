package com.renmerix.mooda.tv.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppHelper
import app.core.FavoritesManager
import app.core.Film
import app.core.Histogram
import app.core.MediaStateManager
import app.core.ModernSeriesFragment
import app.core.ModernVodFragment
import app.core.Series
import app.core.SeriesFavoritesStore
import app.core.SeriesSearchFragment
import app.core.ViewIds
import app.core.initialize
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.renmerix.mooda.tv.R
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/**
 * The film and series jobs that CatalogueScreensTest does not take, from the live screen's home
 * tiles on the stand-in panel: a film's details and trailer, the watched list, favourites and this
 * week's additions; a series' favourites, its search and an episode's watched progress.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class FilmAndSeriesJobsTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    // The watched, favourite and progress stores are one per process: each test starts them on
    // its own application and leaves none behind
    @Before
    @After
    fun freshStores() {
        MediaStateManager.instance = null
        FavoritesManager.INSTANCE = null
        SeriesFavoritesStore.instance = null
        Histogram.sharedInstance = null
    }

    @After
    fun stop() {
        standIns.close()
        // The trailer hosts the remote constants gave stay in AppHelper's statics
        AppHelper.trailerServer1 = ""
        AppHelper.trailerServer2 = ""
        AppHelper.trailerDownload = ""
        AppHelper.preferenceSyncUrl = ""
    }

    // The loads run on IO threads and finish on the main looper: runs it until the condition
    // holds (at most 5 s). Its clock moves 20 ms a step, as a search that starts late waits 35 ms
    // on it (GlossySearchLoader, SearchResultsUpdater).
    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun open(): MainActivity {
        // The TV check is cached across tests; these run on a television
        AppHelper.cachedIsTelevision = null
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { activity ->
            assertTrue(waitFor { activity.currentChannel != null })
        }
    }

    private fun openFilms(activity: MainActivity): ModernVodFragment {
        activity.openVod()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("films") as ModernVodFragment
    }

    // Clicks the glossy category row of key and waits for its grid to hold count films
    private fun showCategory(films: ModernVodFragment, key: String, count: Int): RecyclerView {
        assertTrue(key, waitFor { films.categories.any { it.id == key } })
        val row = films.categories.indexOfFirst { it.id == key }
        val categoryList = films.filmRecycler!!
        assertTrue(waitFor { categoryList.findViewHolderForAdapterPosition(row) != null })
        categoryList.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val grid = films.activeRecycler!!
        assertTrue(key, waitFor { (grid.adapter?.itemCount ?: 0) == count })
        return grid
    }

    @Test
    fun aFilmsDetailsShowItsPlotRatingAndDateAndItsTrailerPlays() {
        // The trailer host can fetch the film's trailer (a short tone, as the panel's streams are)
        standIns.services.addTrailerSource("standin01", URL("${standIns.panel.url()}movie/ann/secret/201.mp4").readBytes())
        // The login screen asks for the remote constants, which name the trailer hosts
        AppHelper.initialize(RuntimeEnvironment.getApplication())
        assertTrue(waitFor { AppHelper.trailerServer1.isNotEmpty() })
        val films = openFilms(open())
        val grid = showCategory(films, "10", 2)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The selection is bound 50 ms after it settles
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The plot comes with the panel's film info (get_vod_info)
        assertTrue(waitFor { films.descriptionView.text.toString() == "A film of the stand-in panel." })
        assertEquals("First Film", films.titleView.text.toString())
        assertEquals("7.5", films.ratingView.text.toString())
        assertEquals("Drama", films.genreView.text.toString())
        // The film info names the director
        assertEquals("Director: Jane Roe", films.directorView.text.toString())
        // The day it was added (1700001000), in the device's time zone
        assertTrue(Regex("2023-11-1[45]").matches(films.castView.text))
        // btnTrailer: the film info names the trailer's key; the first request has the trailer host
        // fetch it, and once the host has it the trailer plays inline
        val trailer = "${standIns.services.url()}youtube/standin01.mp4"
        films.actionButton.performClick()
        assertTrue(waitFor { (URL(trailer).openConnection() as HttpURLConnection).responseCode == 200 })
        films.actionButton.performClick()
        assertTrue(waitFor { films.exoPlayer?.currentMediaItem != null })
        assertEquals(trailer, films.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun aFilmLeftHalfwayIsOnTheWatchedListUntilRemoved() {
        // The film player records where a film was left when it closes
        val film = Film(1, "First Film (TR)", "movie", 201, "", "7.5", 3.8, "1700001000", "10", "mp4", "", "")
        MediaStateManager.getOrCreate(RuntimeEnvironment.getApplication()).recordWatchTime(film, 600_000L, 6_000_000L)
        val films = openFilms(open())
        val grid = showCategory(films, "recently_watched", 1)
        assertEquals(listOf(201), films.filmsByCategory["recently_watched"]!!.map { it.streamId })
        // A long press on a watched film offers to take it off the list
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertTrue(waitFor { grid.adapter!!.itemCount == 0 })
        assertEquals(null, MediaStateManager.getOrCreate(RuntimeEnvironment.getApplication()).findWatchedMovie(201))
    }

    @Test
    fun aFavouriteFilmHasItsOwnRow() {
        val films = openFilms(open())
        val grid = showCategory(films, "10", 2)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        films.favoriteButton.performClick()
        assertTrue(waitFor { films.filmsByCategory["favorites"]?.map { it.streamId } == listOf(202) })
        assertEquals("REMOVE FAVORITES", films.favoriteButton.text.toString())
    }

    @Test
    fun thisWeeksFilmsHaveTheirOwnRow() {
        // The second film was added yesterday
        val catalogue = Files.readString(Paths.get("stubs/standin/panel.json"))
            .replace("\"1700002000\"", "\"${System.currentTimeMillis() / 1000 - 86_400}\"")
        val file = Files.createTempFile("panel", ".json").also { it.toFile().deleteOnExit() }
        Files.writeString(file, catalogue)
        standIns.panel.load(file)
        val films = openFilms(open())
        showCategory(films, "recently_added_week", 1)
        assertEquals(listOf(202), films.filmsByCategory["recently_added_week"]!!.map { it.streamId })
    }

    // A key of the films screen's search keypad; a typed key searches again 35 ms later
    private fun typeInFilmSearch(films: ModernVodFragment, label: String) {
        val keypad = films.currentSeries!!.keypad
        (0 until keypad.childCount).map { keypad.getChildAt(it) as TextView }.first { it.text.toString() == label }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    @Test
    fun theFilmSearchNarrowsThePanelsFilmsAsTypedAndByRating() {
        val films = openFilms(open())
        assertTrue(waitFor { films.categories.any { it.id == "10" } })
        // The films screen's search header opens its own search panel beside the grid
        films.requireView().findViewById<View>(ViewIds.searchHeader).performClick()
        fun type(label: String) = typeInFilmSearch(films, label)
        val found = { films.filmsByCategory["glossy_search"]?.map { it.streamId } }
        for (c in "SEC") type(c.toString())
        assertTrue(waitFor { found() == listOf(202) })
        type("Q")
        assertTrue(waitFor { found() == emptyList<Int>() })
        // No query, and the rating filter stepped from "all" to 5+, 6+, 7+: the 7.5 film alone
        type("CLR")
        val rating = ArrayList<View>().also { films.currentSeries!!.root.findViewsWithText(it, films.getString(R.string.filter_rating), View.FIND_VIEWS_WITH_TEXT) }
        repeat(3) { (rating.single().parent as View).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(waitFor { found() == listOf(201) })
    }

    @Test
    fun anAdultFilmFoundBySearchIsNotTakenAsAFavourite() {
        // A category for adults with one film: it gets no row, but the search finds its film
        val catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json"))).asJsonObject
        catalogue["vod_categories"].asJsonArray.add(JsonParser.parseString("""{"category_id": "30", "category_name": "For Adults", "parent_id": 0}"""))
        catalogue["vod_streams"].asJsonArray.add(JsonParser.parseString(
            """{"num": 3, "name": "Late Film", "stream_type": "movie", "stream_id": 203, "stream_icon": "", "rating": "5.0", "added": "1700003000", "category_id": "30", "container_extension": "mp4"}"""))
        standIns.panel.load(Files.createTempFile("panel", ".json").also { it.toFile().deleteOnExit(); Files.writeString(it, catalogue.toString()) })
        val films = openFilms(open())
        assertTrue(waitFor { films.categories.any { it.id == "10" } })
        assertTrue(films.categories.none { it.id == "30" })
        films.requireView().findViewById<View>(ViewIds.searchHeader).performClick()
        for (c in "LATE") typeInFilmSearch(films, c.toString())
        assertTrue(waitFor { films.filmsByCategory["glossy_search"]?.map { it.streamId } == listOf(203) })
        val grid = films.activeRecycler!!
        assertTrue(waitFor { grid.findViewHolderForAdapterPosition(0) != null })
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The policy knows the adult category since the film categories loaded: the favourite is refused
        films.favoriteButton.performClick()
        assertEquals(films.getString(R.string.favorite_restricted_adult), ShadowToast.getTextOfLatestToast())
        assertEquals(null, films.requireContext().getSharedPreferences("favorite_movies", 0).getString("favorites_list", null))
    }

    @Test
    fun inTheClassicAppearanceTheFilmSearchOpensOverTheFilmsAndFiltersByRating() {
        AppHelper.saveAppearance(RuntimeEnvironment.getApplication(), app.core.ThemeMode.CLASSIC)
        val activity = open()
        val films = openFilms(activity)
        films.requireView().findViewById<View>(ViewIds.searchHeader).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as app.core.ModernSearchFragment
        assertTrue(waitFor { search.filmList.size == 2 })
        // The rating selector steps from "all" to 5+, 6+, 7+: the 7.5 film alone
        repeat(3) { search.requireView().findViewById<View>(R.id.ratingSelector).performClick() }
        assertTrue(waitFor { search.filmList.map { it.streamId } == listOf(201) })
    }

    @Test
    fun aFavouriteSeriesHasItsOwnRow() {
        val activity = open()
        activity.openSeries()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentByTag("series") as ModernSeriesFragment
        assertTrue(waitFor { screen.categories.any { it.id == "20" } })
        val row = screen.categories.indexOfFirst { it.id == "20" }
        val categoryList = screen.glossySeasonList!!
        assertTrue(waitFor { categoryList.findViewHolderForAdapterPosition(row) != null })
        categoryList.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        assertTrue(waitFor { (screen.gridView!!.adapter?.itemCount ?: 0) == 1 })
        screen.gridView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        screen.favoriteButton.performClick()
        assertTrue(waitFor { screen.itemsByCategory["favorites"]?.map { it.seriesId } == listOf(301) })
    }

    @Test
    fun bindingASeriesKeepsTheSavedGridPosition() {
        val activity = open()
        activity.openSeries()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentByTag("series") as ModernSeriesFragment
        assertTrue(waitFor { screen.itemsByCategory["20"]?.map { it.seriesId } == listOf(301) })
        // The grid position the reselection falls back on stays as saved when a series is bound
        screen.selectedPosition = 0
        screen.bindDetails(screen.itemsByCategory["20"]!!.single(), false)
        assertEquals(0, screen.selectedPosition)
    }

    @Test
    fun inTheClassicAppearanceTheSeriesRowsFocusRestoreStartsOnTheRowsList() {
        AppHelper.saveAppearance(RuntimeEnvironment.getApplication(), app.core.ThemeMode.CLASSIC)
        val activity = open()
        activity.openSeries()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentByTag("series") as ModernSeriesFragment
        assertTrue(waitFor { screen.itemsByCategory["20"]?.map { it.seriesId } == listOf(301) })
        // With the series shown, a restore asked once the earlier one is over starts on the rows list
        screen.focusRestoreRunning = false
        screen.focusRestored = false
        screen.restoreGridFocus()
        assertTrue(screen.focusRestoreRunning)
    }

    @Test
    fun theSeriesScreensSearchNarrowsThePanelsSeriesAsTypedAndByGenre() {
        val activity = open()
        activity.openSeries()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentByTag("series") as ModernSeriesFragment
        assertTrue(waitFor { screen.categories.any { it.id == "20" } })
        // The search runs over the loaded series, which may come after the categories
        assertTrue(waitFor { screen.cachedSeries != null })
        // On a television the search header opens the search panel in place
        screen.requireView().findViewById<View>(ViewIds.searchHeader).performClick()
        val panel = screen.searchPanel!!
        fun type(label: String) = (0 until panel.keypad.childCount).map { panel.keypad.getChildAt(it) as TextView }
            .first { it.text.toString() == label }.performClick().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        val found = { screen.itemsByCategory["glossy_search"]?.map { it.seriesId } }
        for (c in "SER") type(c.toString())
        assertTrue(waitFor { found() == listOf(301) })
        // The genre filter's first step, "Action & Adventure": the drama is no longer found
        val genre = ArrayList<View>().also { panel.root.findViewsWithText(it, screen.getString(R.string.filter_genre), View.FIND_VIEWS_WITH_TEXT) }
        (genre.single().parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(waitFor { found() == emptyList<Int>() })
    }

    // A key of the series search's on-screen keyboard
    private fun key(search: SeriesSearchFragment, label: String): View =
        (0 until search.keyboardGrid.childCount).map { search.keyboardGrid.getChildAt(it) }
            .first { (it as? TextView)?.text?.toString() == label }

    @Test
    fun theSeriesSearchFindsASeriesAndOpensIt() {
        val activity = open()
        // The search key of the series screen
        activity.openSeriesSearch()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.findFragmentByTag("series_search") as SeriesSearchFragment
        val found = { search.resultsList.adapter?.itemCount ?: -1 }
        assertTrue(waitFor { found() == 1 })
        // No series has a Q in its name
        key(search, "Q").performClick()
        assertTrue(waitFor { found() == 0 })
        key(search, "⌫").performClick()
        assertTrue(waitFor { found() == 1 && search.resultsList.findViewHolderForAdapterPosition(0) != null })
        search.resultsList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("A series of the stand-in panel.", search.descriptionView.text.toString())
        search.requireView().findViewById<View>(R.id.btnAbspielen).performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, details.component!!.className)
        assertEquals(301, (details.getSerializableExtra("extra_series") as Series).seriesId)
    }

    @Test
    fun anEpisodeLeftHalfwayShowsHowFarItWasWatched() {
        val app = RuntimeEnvironment.getApplication()
        val series = Gson().fromJson(
            JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json"))).asJsonObject["series"].asJsonArray[0],
            Series::class.java,
        )
        // The episode player records where the first episode (1 s long) was left
        Histogram.swatchPool.provideCacheStore(app).recordWatchTime(series, "3011", 500L, 1_000L)
        AppHelper.cachedIsTelevision = null
        val detail = Robolectric.buildActivity(
            SeriesDetailActivity::class.java,
            SeriesDetailActivity.createIntent(app, series, "ann", "secret", standIns.panel.url()),
        ).setup().get()
        assertTrue(waitFor { detail.seasonPager.findViewHolderForAdapterPosition(0) != null })
        val episodes = detail.seasonPager.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(ViewIds.episodesRecyclerView)
        assertTrue(waitFor { episodes.childCount > 1 })
        // The row runs on endlessly over the season's two episodes: an even position is the first
        val cards = (0 until episodes.childCount).map { episodes.getChildAt(it) }
        val first = cards.first { episodes.getChildAdapterPosition(it) % 2 == 0 }.findViewById<ProgressBar>(R.id.watchProgress)
        val second = cards.first { episodes.getChildAdapterPosition(it) % 2 == 1 }.findViewById<ProgressBar>(R.id.watchProgress)
        assertEquals(View.VISIBLE, first.visibility)
        assertEquals(50, first.progress)
        assertEquals(View.GONE, second.visibility)
    }
}
