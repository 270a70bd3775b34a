package com.renmerix.mooda.tv.activities

import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import app.core.AppHelper
import app.core.CatchupProgramAdapter
import app.core.EpgEntry
import app.core.MessagesManager
import app.core.NetworkCallback
import app.core.ProgramArtworkCache
import app.core.RemoteConfigCache
import app.core.initialize
import app.core.ThemeMode
import app.core.ViewIds
import com.renmerix.mooda.tv.R
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/**
 * The live screen as the sign-in opens it (the account in the intent), on the stand-in panel: its
 * categories and channels load and the first channel plays; the category menu; channel up and
 * down; a favourite and multi-select; the parental PIN; a reminder; catch-up; recent channels and the quick menu;
 * the urgent-message popup and the background refresh.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class MainScreenTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    init {
        // The TV check is cached for the process; an earlier test on a phone screen may have set it.
        AppHelper.cachedIsTelevision = null
        // The message manager is one per process; an earlier test's keeps its database of an earlier run.
        MessagesManager.instance = null
    }

    @After
    fun stop() {
        standIns.close()
        // The project server the remote constants named stays in AppHelper's statics
        AppHelper.preferenceSyncUrl = ""
    }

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

    private fun open(server: String = standIns.panel.url()): MainActivity {
        val intent = Intent().putExtra("server", server).putExtra("username", "ann").putExtra("password", "secret")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun opensWithThePanelsCategoriesAndPlaysTheFirstChannel() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        // All channels and the favourites come first, then the panel's categories
        assertEquals(listOf("all", "888", "1", "2", "3"), activity.categories.map { it.id })
        assertEquals(listOf(101, 102, 103), activity.categoryChannels.map { it.streamId })
        assertEquals(101, activity.currentChannel!!.streamId)
        assertEquals("Stand-in News", activity.channelNameText!!.text.toString())
    }

    @Test
    fun thePasswordIsNotKeptInThePlainPreferences() {
        val activity = open()
        assertEquals("ann", activity.prefs.getString("last_user", null))
        assertNull(activity.prefs.getString("last_password", null))
    }

    @Test
    fun channelUpAndDownStepThroughTheListWithTheirGuide() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        // The info bar shows the programme on air now (the panel's guide runs from an hour before
        // this hour to two after it, in the panel's zone) and the one after it
        assertTrue(waitFor { activity.currentProgramView?.text?.toString() == "Midday News" })
        assertEquals("Evening News", activity.epgText!!.text.toString())
        // The zap direction starts inverted (the settings' default): down is the next channel
        activity.zapDown()
        assertEquals(102, activity.currentChannel!!.streamId)
        // The info bar shows the new channel's programme now on air from the panel's guide
        assertTrue(waitFor { activity.currentProgramView?.text?.toString() == "Match Day" })
        activity.zapUp()
        activity.zapUp()
        // Back from the first channel wraps to the last
        assertEquals(103, activity.currentChannel!!.streamId)
        assertEquals("Stand-in Radio", activity.channelNameText!!.text.toString())
    }

    @Test
    fun theRadioChannelPlaysOnTheAudioPlayerUntilAVideoChannelIsTuned() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        // Up from the first channel wraps to the radio (103): the video pauses, the audio player takes it
        activity.zapUp()
        assertTrue(activity.isChannelLocked)
        val uri = activity.radioPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertTrue(uri, uri.endsWith("/103.ts"))
        assertEquals("Stand-in Radio", activity.radioTitle!!.text.toString())
        assertEquals(View.VISIBLE, activity.radioTitle!!.visibility)
        // The presentation is sized to the screen once laid out: the station logo takes 40 % of its width
        val host = activity.emptyView!!
        assertTrue(waitFor { host.width > 0 && activity.logoView!!.layoutParams.width == (host.width * 0.4f).toInt() })
        assertFalse(activity.player!!.playWhenReady)
        // Back to a video channel: radio mode ends
        activity.zapDown()
        assertFalse(activity.isChannelLocked)
        assertNull(activity.radioPlayer)
        assertEquals(View.GONE, activity.radioTitle!!.visibility)
        assertTrue(activity.player!!.playWhenReady)
    }

    @Test
    fun aDestroyedScreenReleasesTheRadioAndVlcPlayers() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mooda_settings", 0).edit().putString("secondary_player", "VLC").commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")).setup()
        val activity = controller.get()
        assertTrue(waitFor { activity.playbackController?.mediaPlayer != null })
        val vlc = activity.playbackController!!
        // The radio plays on its audio player; the VLC player is only paused
        activity.zapUp()
        val radio = activity.radioPlayer!!
        controller.pause().stop().destroy()
        assertTrue(radio.isReleased)
        assertNull(vlc.mediaPlayer)
    }

    @Test
    fun aNetworkLossWhilePlayingIsRecordedAndTheReturnTunesAgain() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        val manager = activity.getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork!!
        val callback = shadowOf(manager).networkCallbacks.filterIsInstance<NetworkCallback>().single()
        shadowOf(manager).setDefaultNetworkActive(false)
        callback.onLost(network)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(101, activity.channelGroupId)
        // Back online: the recorded tune is taken up (LiveNetworkMonitor)
        shadowOf(manager).setDefaultNetworkActive(true)
        callback.onAvailable(network)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.channelGroupId)
        assertNull(activity.channelTimestamp)
    }

    @Test
    fun aForcedRefreshAskedWhileAChannelListLoadsRunsWhenTheLoadEnds() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        // The sports category's channels load while the refresh is asked for: not cached, and the
        // panel refuses them for now, so the load tries again two seconds later
        activity.prefs.edit().remove("channels_cache_${activity.categories[3].id}").commit()
        standIns.panel.addAccount("ann", "secret", "Disabled", null, 1)
        activity.selectCategory(3, false)
        activity.refreshInBackground(true)
        assertTrue(activity.isFavoriteUpdating)
        // The load ends (MainStartupTask kind 2): the refresh it held runs
        standIns.panel.addAccount("ann", "secret", "Active", null, 1)
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.channelJob == null })
        assertFalse(activity.isFavoriteUpdating)
    }

    @Test
    fun aFavouriteIsListedUnderFavouritesUntilRemoved() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        val sports = activity.categoryChannels[1]
        activity.addToFavorites(sports)
        assertTrue(activity.containsChannel(sports))
        // The favourites are the second category ("888")
        activity.selectCategory(1, false)
        assertTrue(waitFor { activity.displayedCategoryId == "888" })
        assertEquals(listOf(102), activity.categoryChannels.map { it.streamId })
        activity.removeChannelFromFavorites(sports)
        assertTrue(activity.categoryChannels.isEmpty())
    }

    @Test
    fun anUnreadUrgentMessageOpensItsPopup() {
        // The database's broadcast messages hold an unread high-priority one; the screen's message
        // sync brings it
        standIns.database.put("YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com", "messages/broadcast", mapOf("urgent-1" to
            mapOf("title" to "Maintenance", "content" to "Tonight at two", "timestamp" to System.currentTimeMillis(), "isHighPriority" to true)))
        open()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(ViewIds.tvPopupTitle)?.text?.toString() == "Maintenance" })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun onlyTheRightParentalPinTurnsTheLockOff() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.prefs.edit().putString("parental_control_pin", "1234").commit()
        assertTrue(activity.parentalControlActive)
        activity.showPinDialog(true)
        val pin = ShadowDialog.getLatestDialog()
        fun type(vararg keys: Int) = keys.forEach { pin.findViewById<View>(it).performClick() }
        type(R.id.key_4, R.id.key_3, R.id.key_2, R.id.key_1)
        assertTrue(pin.isShowing && activity.parentalControlActive)
        type(R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4)
        assertFalse(pin.isShowing)
        assertFalse(activity.parentalControlActive)
    }

    // The panel gains an adult category with one channel
    private fun addAdultCategory() {
        val catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json"))).asJsonObject
        catalogue.getAsJsonArray("live_categories").add(JsonParser.parseString("""{"category_id": "4", "category_name": "Adult", "parent_id": 0}"""))
        catalogue.getAsJsonArray("live_streams").add(JsonParser.parseString(
            """{"num": 4, "name": "Stand-in Late", "stream_type": "live", "stream_id": 104, "category_id": "4", "category_ids": [4]}"""
        ))
        standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
    }

    @Test
    fun theAdultCategorysChannelsStayOutOfAllWhileTheLockIsOn() {
        addAdultCategory()
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        assertTrue(activity.categories.none { it.id == "4" })
        assertEquals("all", activity.displayedCategoryId)
        assertEquals(listOf(101, 102, 103), activity.categoryChannels.map { it.streamId })
    }

    @Test
    fun theRightPinBringsTheAdultCategoryAndItsChannelsBack() {
        addAdultCategory()
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.showPinDialog(true)
        val pin = ShadowDialog.getLatestDialog()
        for (key in intArrayOf(R.id.key_0, R.id.key_8, R.id.key_5, R.id.key_2)) pin.findViewById<View>(key).performClick()
        assertTrue(activity.categories.any { it.id == "4" })
        assertTrue(waitFor { activity.categoryChannels.any { it.streamId == 104 } })
        // Its channels are back in the caches
        assertTrue(waitFor { activity.loadCachedChannelsForCategory("4")?.map { it.streamId } == listOf(104) })
    }

    @Test
    fun anEmptyFavouritesCategoryListsNoChannel() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.selectCategory(1, false)
        assertTrue(waitFor { activity.displayedCategoryId == "888" })
        assertTrue(activity.categoryChannels.isEmpty())
    }

    @Test
    fun theTopLeftClockShowsTheTime() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mooda_settings", 0).edit().putBoolean("show_top_left_clock", true).commit()
        val format = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
        val before = format.format(java.util.Date())
        val activity = open()
        val clock = activity.findViewById<TextView>(R.id.clock_time_text)
        assertEquals(View.VISIBLE, clock.visibility)
        assertTrue(clock.text.toString() in setOf(before, format.format(java.util.Date())))
    }

    @Test
    fun aConfirmedReminderIsSavedWithItsAlarmAtTheProgrammeStart() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        val start = System.currentTimeMillis() + 3_600_000L
        activity.scheduleChannelReminder(activity.currentChannel!!, "Evening News", start, null)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog hands the click on through the main looper
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.getSharedPreferences("channel_reminders", 0).all.keys.any { it.startsWith("reminder_") })
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertEquals(start, alarm!!.triggerAtTime)
    }

    @Test
    fun aPastProgrammePlaysFromThePanelsArchive() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        val now = System.currentTimeMillis() / 1000
        activity.seekToCatchUp(EpgEntry("1", "Morning News", "", now - 3600, now, "101"))
        assertTrue(activity.catchUpActive)
        val uri = activity.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        // An hour of channel 101's time-shift archive, from the programme's start
        assertTrue(uri, uri.contains("/timeshift/ann/secret/60/") && uri.endsWith("/101.ts"))
    }

    @Test
    fun theProgrammeOnAirIsReadFromTheArchiveMinuteByMinute() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        val now = System.currentTimeMillis() / 1000
        activity.seekToCatchUp(EpgEntry("1", "Midday News", "", now - 600, now + 1200, "101"))
        // TimeshiftDataSource asks for the programme's first minute, one minute long
        assertTrue(waitFor { standIns.panel.streamPaths.any { it.startsWith("/timeshift/ann/secret/1/") && it.endsWith("/101.ts") } })
    }

    @Test
    fun watchedChannelsAreRecentAndTheQuickMenuTogglesTheFavourite() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.zapDown()
        // Newest first
        assertEquals(listOf(102, 101), activity.recentChannelsManager!!.getRecentChannels().map { it.streamId })
        activity.showLiveQuickMenu(0L, false)
        val menu = ShadowDialog.getLatestDialog()
        menu.window!!.decorView.findViewWithTag<View>("favorite").performClick()
        assertFalse(menu.isShowing)
        assertTrue(activity.containsChannel(activity.currentChannel!!))
    }

    @Test
    fun theBackgroundRefreshBringsANewCategoryAfterFifteenMinutes() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null && !activity.isRefreshing })
        // The panel gains a category with one channel
        val catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json"))).asJsonObject
        catalogue.getAsJsonArray("live_categories").add(JsonParser.parseString("""{"category_id": "4", "category_name": "Music", "parent_id": 0}"""))
        catalogue.getAsJsonArray("live_streams").add(JsonParser.parseString(
            """{"num": 4, "name": "Stand-in Music", "stream_type": "live", "stream_id": 104, "category_id": "4", "category_ids": [4]}"""
        ))
        standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
        assertTrue(activity.categories.none { it.id == "4" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertTrue(waitFor { activity.categories.any { it.id == "4" } })
    }

    // A fetched guide is kept until its last programme ends. The repository reads the system clock,
    // which the looper does not move: the programme ends seconds from now, and once it has ended
    // the looper runs the info bar's refresh, which fetches the guide again
    @Test
    fun theInfoBarsGuideIsFetchedAgainOnceItsProgrammeHasEnded() {
        val end = System.currentTimeMillis() / 1000 % 3600 + 5
        fun guide(title: String, from: Long, to: Long) {
            val catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json"))).asJsonObject
            catalogue.getAsJsonObject("epg").add("101", JsonParser.parseString(
                """[{"title": "$title", "channel_id": "news.standin", "start_offset": $from, "end_offset": $to}]"""))
            standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
        }
        guide("Short News", -3600, end)
        val activity = open()
        assertTrue(waitFor { activity.currentProgramView?.text?.toString() == "Short News" })
        guide("Late News", end, end + 3600)
        // Past the programme's end
        Thread.sleep(5_000)
        assertTrue(waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            activity.currentProgramView?.text?.toString() == "Late News"
        })
    }

    @Test
    fun aCategoryPickedInTheCategoryMenuShowsItsChannels() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.openCategoryMenu()
        shadowOf(Looper.getMainLooper()).idle()
        // Rows: all, favourites, News, Sports, Radio
        activity.categoryGrid!!.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(waitFor { activity.displayedCategoryId == "2" })
        assertEquals(listOf(102), activity.categoryChannels.map { it.streamId })
        assertEquals(View.GONE, activity.categoryContainer!!.visibility)
    }

    @Test
    fun channelsCheckedInMultiSelectBecomeFavourites() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.startGlossyChannelEdit(false, false)
        activity.showChannelList()
        shadowOf(Looper.getMainLooper()).idle()
        // In selection mode a row click checks the channel instead of playing it
        val row = activity.channelRecycler!!.findViewHolderForAdapterPosition(1) as app.core.ChannelViewHolder2
        row.channelItemContainer.performClick()
        assertEquals(101, activity.currentChannel!!.streamId)
        activity.saveChannelOrder(true)
        assertTrue(activity.containsChannel(activity.categoryChannels[1]))
        assertFalse(activity.containsChannel(activity.categoryChannels[0]))
    }

    @Test
    fun aLongPressedRowStartsSelectionOnEveryRow() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.showChannelList()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = activity.channelRecycler!!
        (rows.findViewHolderForAdapterPosition(1) as app.core.ChannelViewHolder2).channelItemContainer.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The other rows show their check box too, unchecked
        val first = rows.findViewHolderForAdapterPosition(0) as app.core.ChannelViewHolder2
        assertEquals(View.VISIBLE, first.sortCheckBox!!.visibility)
        assertFalse(first.sortCheckBox!!.isChecked)
    }

    @Test
    fun okOnTheVideoOpensTheChannelListAndAHeldOkTheQuickMenu() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        // The classic layout (TV style off)
        AppHelper.saveAppearance(activity, ThemeMode.CLASSIC)
        fun pressOk(down: Long, heldMs: Long) {
            activity.dispatchKeyEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
            activity.dispatchKeyEvent(KeyEvent(down, down + heldMs, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        }
        pressOk(1_000L, 700L)
        val menu = ShadowDialog.getLatestDialog()
        assertTrue(menu.isShowing)
        menu.dismiss()
        assertFalse(activity.blurEnabled)
        pressOk(5_000L, 100L)
        assertTrue(activity.blurEnabled)
    }

    @Test
    fun theCatchUpListShowsTheChannelsProgrammesAndPlaysTheChosenOne() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.showTimeShiftOverlay()
        val list = activity.channelRecycler2!!
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(0) != null })
        assertEquals(activity.catchupItems.size, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(activity.catchUpActive)
        val uri = activity.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertTrue(uri, uri.contains("/timeshift/ann/secret/"))
    }

    @Test
    fun aCatchUpProgrammesCardShowsThePosterTheFilmLookupFound() {
        standIns.serveFixedHosts(Paths.get("stubs/standin/hosts"))
        standIns.films.addTitle(7, "tv", "Kuzgun", false, ByteArray(64) { it.toByte() })
        val catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json"))).asJsonObject
        catalogue.getAsJsonObject("epg").add("101", JsonParser.parseString(
            """[{"title": "Kuzgun (HD)", "channel_id": "news.standin", "start_offset": -3600, "end_offset": 3600}]"""))
        standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
        // The found posters are kept for the process
        ProgramArtworkCache.instance = null
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.showTimeShiftOverlay()
        val list = activity.channelRecycler2!!
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(0) != null })
        val card = list.findViewHolderForAdapterPosition(0) as CatchupProgramAdapter.PosterHolder
        assertEquals("Kuzgun (HD)", card.titleText.text.toString())
        // A found poster is shown less dimmed than the placeholder (0.4): 0.78 in the TV style
        assertTrue(waitFor { card.posterImage.alpha == 0.78f })
    }

    @Test
    fun aHeldOkOnAChannelRowOfTheGlossyListTogglesItsFavourite() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.showChannelList()
        shadowOf(Looper.getMainLooper()).idle()
        val row = activity.channelRecycler!!.findViewHolderForAdapterPosition(1) as app.core.ChannelViewHolder2
        assertTrue(row.itemView.requestFocus() || row.channelItemContainer.requestFocus())
        val down = 1_000L
        activity.dispatchKeyEvent(KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        activity.dispatchKeyEvent(KeyEvent(down, down + 700L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        assertTrue(activity.containsChannel(activity.categoryChannels[1]))
        // The row was not played
        assertEquals(101, activity.currentChannel!!.streamId)
    }

    @Test
    fun aStreamThatKeepsFailingIsTunedAgainThreeTimesThenReported() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        // The panel stops serving the playing channel's stream
        val catalogue = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/panel.json"))).asJsonObject
        catalogue.getAsJsonArray("live_streams").removeAll { it.asJsonObject.get("stream_id").asInt == 101 }
        standIns.panel.load(Files.createTempFile("panel", ".json").also { Files.writeString(it, catalogue.toString()) })
        val events = PlayerEventListener(activity, activity.player!!)
        val refused = PlaybackException("refused", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)
        // Each failure tunes the channel again a little later; the fourth in a row gives up
        repeat(3) {
            events.onPlayerError(refused)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
            assertEquals(101, activity.currentChannel!!.streamId)
        }
        events.onPlayerError(refused)
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAudioTrackChosenForAChannelIsKeptForItsNextStart() {
        // The live URL adds "/live/..." to the address as given: without its last slash the
        // panel's stream (a tone) plays and its audio track shows
        val activity = open(standIns.panel.url().removeSuffix("/"))
        assertTrue(waitFor { activity.player?.currentTracks?.groups?.any { it.type == C.TRACK_TYPE_AUDIO } == true })
        activity.showAudioTrackSelection()
        val rows = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        rows.getChildAt(0).performClick()
        val group = activity.player!!.currentTracks.groups.indexOfFirst { it.type == C.TRACK_TYPE_AUDIO }
        val saved = activity.getSharedPreferences("mooda_track_prefs", 0)
        assertEquals(group, saved.getInt("preferred_audio_track_101", -1))
        assertEquals(0, saved.getInt("preferred_audio_track_index_101", -1))
    }

    @Test
    fun backFromTheSettingsAppliesAChangedDecoderOptionToLiveTv() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        val before = activity.player
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        // A decoder toggle of the settings
        activity.onCodecSettingsChanged()
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_container).visibility)
        assertFalse(activity.codecRebootApplied)
        assertTrue(activity.player != null && activity.player !== before)
        assertEquals(101, activity.currentChannel!!.streamId)
    }

    @Test
    fun theProjectServersTitleRuleShowsTheProgrammeOverTheVideo() {
        standIns.project.setOverlay("epgOverlays", 101, mapOf("xPct" to 0, "yPct" to 100, "fontPct" to 100, "opacityPct" to 80, "showYear" to false))
        // The overlays the process cached from an earlier screen are stale; the constants name the server
        RemoteConfigCache.expiry = 0L
        // An earlier test's project server may still stand in the static: wait for this run's
        AppHelper.preferenceSyncUrl = ""
        AppHelper.initialize(RuntimeEnvironment.getApplication())
        assertTrue(waitFor { AppHelper.preferenceSyncUrl.isNotEmpty() })
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        val title = activity.epgTitleOverlay!!.titleView
        assertTrue(waitFor { title.visibility == View.VISIBLE })
        assertEquals(activity.currentProgramView!!.text.toString(), title.text.toString())
    }

    @Test
    fun theProjectServersLogoRulePlacesTheLogoOverTheVideo() {
        standIns.project.setOverlay("logoOverlays", 101, mapOf("xPct" to 100, "yPct" to 0, "widthPct" to 10, "opacityPct" to 50, "logoUrl" to standIns.project.url() + "logo.png"))
        RemoteConfigCache.expiry = 0L
        // An earlier test's project server may still stand in the static: wait for this run's
        AppHelper.preferenceSyncUrl = ""
        AppHelper.initialize(RuntimeEnvironment.getApplication())
        assertTrue(waitFor { AppHelper.preferenceSyncUrl.isNotEmpty() })
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        // The logo is the one image over the video at the rule's opacity: a tenth of the width, top right
        val host = activity.playerView.parent as ViewGroup
        val logo = { (0 until host.childCount).map(host::getChildAt).singleOrNull { it is ImageView && it.alpha == 0.5f && it.visibility == View.VISIBLE } }
        assertTrue(waitFor { logo() != null })
        val params = logo()!!.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(host.width / 10, params.width)
        assertEquals(host.width - params.width, params.leftMargin)
        assertEquals(0, params.topMargin)
    }
}
