package com.renmerix.mooda.tv.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.core.AppHelper
import app.core.AppUtils
import app.core.ChannelViewHolder3
import app.core.DashboardFragment
import app.core.DashboardModule
import app.core.FavoritesManager
import app.core.Film
import app.core.HeroViewHolder
import app.core.Histogram
import app.core.MediaCatalogLoader
import app.core.MediaKey
import app.core.MediaStateManager
import app.core.PairingCredentialStore
import app.core.PreferenceSync
import app.core.SeriesFavoritesStore
import app.core.SettingsFragment
import app.core.initialize
import com.google.gson.JsonParser
import java.time.Duration
import java.util.concurrent.Callable
import kotlinx.coroutines.runBlocking
import com.renmerix.mooda.tv.R
import java.nio.file.Files
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/**
 * The dashboard as the main menu's home entry opens it over the live screen, on the stand-in
 * panel: its rows (favourites, continue watching, recent channels, the recently added films and
 * series by language) and the hero card; the D-pad walks the rows and OK opens the chosen item;
 * the catalogue is loaded again in the background.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class DashboardHomeTest {
    // The series category named as a Turkish one, so the series go to the Turkish row
    private val catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json")).replace("\"category_name\": \"Series\"", "\"category_name\": \"Türk Dizileri\"")).asJsonObject

    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
        panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
    }

    @After
    fun stop() {
        standIns.close()
        // The project server the remote constants named stays in AppHelper's statics
        AppHelper.preferenceSyncUrl = ""
    }

    // The login's start of the remote constants, which name the project server
    private fun readConstants() {
        // An earlier test's project server may still stand in the static: wait for this run's
        AppHelper.preferenceSyncUrl = ""
        AppHelper.initialize(RuntimeEnvironment.getApplication())
        assertTrue(waitFor { AppHelper.preferenceSyncUrl.isNotEmpty() })
    }

    // The loads run on IO threads and finish on the main looper: runs it until the condition
    // holds (at most 10 s).
    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    private val second = Film(2, "Second Film (DE)", "movie", 202, "", "6.1", 3.1, "1700002000", "10", "mkv", "", "")

    // The stores of earlier tests are the process's; this start reads its own
    private fun openHome(lastRow: String = "recent_series_tr"): Pair<MainActivity, DashboardFragment> {
        AppHelper.cachedIsTelevision = null
        FavoritesManager.INSTANCE = null
        SeriesFavoritesStore.instance = null
        MediaStateManager.instance = null
        Histogram.sharedInstance = null
        val app = RuntimeEnvironment.getApplication()
        // The sign-in keeps the account the dashboard loads with
        PairingCredentialStore.saveCredentials(app, "ann", "secret", standIns.panel.url(), null)
        // A favourite film, watched for a minute
        FavoritesManager.MEMBER_FACTORIES.getManagerInstance(app).addFavorite(second)
        MediaStateManager.getOrCreate(app).recordWatchTime(second, 60_000L, 600_000L)
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The channel played on opening and the next one are the recent channels
        assertTrue(waitFor { activity.currentChannel != null })
        activity.zapDown()
        activity.findViewById<View>(R.id.menu_home).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as DashboardFragment
        assertTrue(waitFor { home.getSectionKeys().contains(lastRow) })
        return activity to home
    }

    @Test
    fun theHomeEntryShowsTheRowsAndTheHeroFromThePanel() {
        val (_, home) = openHome()
        val rows = (home.featuredItems).associate { it.key to it.items.map { item -> item.id } }
        // The rows ahead of the category rows, which load after them
        assertEquals(listOf("favorite_movies", "recent_movies", "recent_channels", "recent_movies_tr", "recent_movies_de", "recent_series_tr"), home.featuredItems.map { it.key })
        assertEquals(listOf(202), rows["favorite_movies"])
        assertEquals(listOf(202), rows["recent_movies"])
        assertEquals(listOf(102, 101), rows["recent_channels"])
        assertEquals(listOf(201), rows["recent_movies_tr"])
        assertEquals(listOf(301), rows["recent_series_tr"])
        // The hero card shows the film being watched, its language tag left off
        val hero = home.recyclerView.findViewHolderForAdapterPosition(0) as HeroViewHolder
        assertEquals("Second Film", hero.titleText.text.toString())
    }

    @Test
    fun aProcessEndingWhileTheDashboardShowsIsReportedAtTheNextStart() {
        val (activity, _) = openHome()
        // Set while the dashboard shows: a process that ends now leaves it set
        val state = activity.getSharedPreferences("dashboard_crash_state", 0)
        assertTrue(state.getBoolean("active", false))
        // The next start (MoodaApplication) reports it once and clears it
        AppUtils.reportPreviousDashboardTermination(activity)
        assertFalse(state.getBoolean("active", true))
    }

    @Test
    fun theDpadWalksTheRowsAndOkOpensTheChosenFilmSeriesOrChannel() {
        val (activity, home) = openHome()
        fun press(key: Int, times: Int = 1) = repeat(times) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun focusedRow() = home.recyclerView.findFocus()?.let { home.recyclerView.findContainingViewHolder(it)?.bindingAdapterPosition }
        // The first focus the screen gives goes to the hero card's watch-now button
        home.recyclerView.requestFocus()
        assertEquals(0, focusedRow())
        // Down through the menu tiles' two lines to the first row, the favourite films
        press(KeyEvent.KEYCODE_DPAD_DOWN, 3)
        assertEquals(2, focusedRow())
        // The first OK shows the film in the hero, the second opens its player
        press(KeyEvent.KEYCODE_DPAD_CENTER, 2)
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(MoviePlayerActivity::class.java.name, player.component!!.className)
        assertEquals("${standIns.panel.url().removeSuffix("/")}/movie/ann/secret/202.mkv", player.getStringExtra("movie_url"))
        // Five rows down, the Turkish series: the series opens its details
        press(KeyEvent.KEYCODE_DPAD_DOWN, 5)
        assertEquals(7, focusedRow())
        press(KeyEvent.KEYCODE_DPAD_CENTER, 2)
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesDetailActivity::class.java.name, details.component!!.className)
        // Three rows up, the recent channels: the second one plays on the live screen
        press(KeyEvent.KEYCODE_DPAD_UP, 3)
        assertEquals(4, focusedRow())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_CENTER, 2)
        assertTrue(waitFor { !activity.dashboardOpen && activity.currentChannel?.streamId == 101 })
    }

    @Test
    fun walkingToTheEndOfTheHomeListLoadsTheQueuedCategoryRows() {
        val (activity, home) = openHome()
        // The film catalogue, once published, brings the first queued category: the panel's films
        assertTrue(waitFor { home.categoryRows.map { it.key } == listOf("movie_category_10") })
        home.recyclerView.requestFocus()
        repeat(9) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // At the end of the list the next one, the series category, follows as the last row
        assertTrue(waitFor { home.categoryRows.map { it.key } == listOf("movie_category_10", "series_category_20") })
        assertEquals(listOf(301), home.categoryRows.last().items.map { it.id })
    }

    @Test
    fun dpadRightPastACategoryRowsShownFilmsShowsTheNextOneAndFocusesIt() {
        val (activity, home) = openHome()
        assertTrue(waitFor { home.categoryRows.map { it.key } == listOf("movie_category_10") })
        // The catalogue loaded again holds the category's third film; the row keeps showing two
        addThirdFilm()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertTrue(waitFor { home.featuredItems.first { it.key == "recent_movies_tr" }.items.size == 2 })
        val position = home.getSectionKeys().indexOf("movie_category_10") + 2
        home.scrollToItem(position, 1)
        shadowOf(Looper.getMainLooper()).idle()
        val row = home.recyclerView.findViewHolderForAdapterPosition(position) as ChannelViewHolder3
        assertEquals(listOf(2, 1), listOf(row.rowAdapter!!.items.size, row.focusedIndex()))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(waitFor { row.rowAdapter!!.items.size == 3 && row.focusedIndex() == 2 })
    }

    @Test
    fun withTheFilmListUnreadableTheFavouriteFilmsCategoryStandsInAndTheSeriesRowsShow() {
        // A film of another category whose backdrops are text, not a list: the whole film list
        // fails, while the favourite film's own category, looked up before the catalogue, reads
        catalogue.getAsJsonArray("vod_streams").add(JsonParser.parseString("""{"stream_id": 204, "category_id": "11", "backdrop_path": ""}"""))
        standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
        // No film catalogue is published: the refreshes read the lookup's category ids, and the series follow
        val (_, home) = openHome()
        assertEquals(listOf("recent_channels", "recent_series_tr"), home.featuredItems.map { it.key })
        // The favourite film passes by the category its lookup stored (an allowed one)
        assertTrue(home.isItemAllowed(app.core.MediaItem2(202, "movie", "Second Film (DE)")))
    }

    @Test
    fun okOnTheSettingsTileOpensTheSettings() {
        val (activity, home) = openHome()
        home.recyclerView.requestFocus()
        // Down from the hero to the menu tiles, and down to their second line, settings first
        for (key in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is SettingsFragment)
    }

    // The panel gains a Turkish film, added last
    private fun addThirdFilm() {
        catalogue.getAsJsonArray("vod_streams").add(JsonParser.parseString(
            """{"num": 3, "name": "Third Film (TR)", "stream_type": "movie", "stream_id": 203, "added": "1700009000", "category_id": "10", "category_ids": [10], "container_extension": "mp4"}"""
        ))
        standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
    }

    @Test
    fun theCatalogueIsLoadedAgainAfterFifteenMinutes() {
        val (_, home) = openHome()
        addThirdFilm()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertEquals(listOf(201), home.featuredItems.first { it.key == "recent_movies_tr" }.items.map { it.id })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertTrue(waitFor { home.featuredItems.first { it.key == "recent_movies_tr" }.items.map { it.id } == listOf(203, 201) })
    }

    @Test
    fun theProjectServersModuleAddsItsRow() {
        // A film module of the year both films were added in, rated 7 or more ("" is the kind's key as the fetcher reads it)
        standIns.project.addModule(mapOf("" to "movie", "filter" to "year", "year" to 2023, "minRating" to 7, "title" to "Top rated"))
        readConstants()
        // The module's row (its key is the module's, "") takes the place of the language rows
        val (_, home) = openHome("")
        assertEquals(listOf("favorite_movies", "recent_movies", "recent_channels", ""), home.featuredItems.map { it.key })
        val module = home.featuredItems.first { it.key == "" }
        assertEquals("Top rated", module.title)
        assertEquals(listOf(201), module.items.map { it.id })
    }

    @Test
    fun aRandomSeriesModulesCardKeepsTheSeriesTmdbIdOutOfItsTrailer() {
        // The panel's series carries a TMDB id
        catalogue.getAsJsonArray("series")[0].asJsonObject.addProperty("tmdb_id", "1399")
        standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
        val (_, home) = openHome()
        // A series module that picks at random, over the series list the dashboard saved
        val app = RuntimeEnvironment.getApplication()
        val account = PairingCredentialStore.loadCredentials(app)!!
        val module = DashboardModule("picks", "Series picks", "series", "random", "all", null, 0.0, 10, 0)
        val shelves = runBlocking { MediaCatalogLoader(listOf(module), app, account, MediaKey(account.username, account.serverUrl), home).load() }
        val card = shelves.single().items.single()
        assertEquals(listOf(301, "1399", null), listOf(card.id, card.tmdbId, card.trailer))
    }

    @Test
    fun aFavouriteFilmIsSyncedToTheProjectServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5d0e4a7b19c2f386")
        readConstants()
        // Opening adds the favourite film; the sync sends the device's snapshot three seconds later
        openHome()
        @Suppress("UNCHECKED_CAST")
        fun favourites() = (standIns.project.snapshotOf("5d0e4a7b19c2f386")?.get("movieFavorites") as List<Map<String, Any>>?)?.map { (it["stream_id"] as Number).toInt() }
        assertTrue(waitFor { favourites() == listOf(202) })
    }

    @Test
    fun resetAllCollectionsInTheSettingsEmptiesTheFavouritesHereAndOnTheProjectServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5d0e4a7b19c2f386")
        readConstants()
        val (activity, _) = openHome()
        @Suppress("UNCHECKED_CAST")
        fun favourites() = (standIns.project.snapshotOf("5d0e4a7b19c2f386")?.get("movieFavorites") as List<Map<String, Any>>?)?.map { (it["stream_id"] as Number).toInt() }
        assertTrue(waitFor { favourites() == listOf(202) })
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        settings.btnResetAllCollections!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // OK's message (the only one queued) puts the reset on the process's sync thread, where earlier
        // tests' starts left pushes of their own lists (same device) that may land after it: the server
        // is read by the task right after the reset
        shadowOf(Looper.getMainLooper()).runOneTask()
        val afterReset = PreferenceSync.scheduler.submit(Callable { favourites() })
        // The server's snapshot of the revision the device read is reset, and the device takes it
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.settings_reset_all_collections_done) })
        assertEquals(emptyList<Int>(), afterReset.get())
        assertTrue(FavoritesManager.MEMBER_FACTORIES.getManagerInstance(activity).favorites.isEmpty())
        // The push the emptied lists schedule runs on the process's sync thread: let it run on this test's server
        assertTrue(waitFor { !PreferenceSync.pushScheduled.get() })
    }
}
