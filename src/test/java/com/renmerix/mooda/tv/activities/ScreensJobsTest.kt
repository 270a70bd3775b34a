package com.renmerix.mooda.tv.activities

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.recyclerview.widget.RecyclerView
import app.core.AppHelper
import app.core.LanguageSettings
import app.core.LoadControlFactory
import app.core.MessageRequest
import app.core.MessagesFragment
import app.core.MessagesManager
import app.core.ProfileFragment
import app.core.SettingsFragment
import app.core.SpeedTestFragment
import app.core.ThemeHolder
import app.core.ThemeManager
import app.core.ViewIds
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.LiveTvSettingsManager
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandIns

/**
 * The screens the live screen's menu opens (MainActivity's openers): messages, a settings option,
 * a theme, the speed test and the profile, on the stand-in panel and database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class ScreensJobsTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    init {
        AppHelper.cachedIsTelevision = null
        // The manager is one per process; an earlier test's keeps its database of an earlier run.
        MessagesManager.instance = null
    }

    @After
    fun stop() = standIns.close()

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun open(): MainActivity {
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun messagesFromTheDatabaseAreListedReadAndDeleted() {
        val now = System.currentTimeMillis()
        standIns.database.put("YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com", "messages/broadcast", mapOf(
            "m1" to mapOf("title" to "Welcome", "content" to "Hello", "timestamp" to now - 1000),
            "m2" to mapOf("title" to "Maintenance", "content" to "Tonight", "timestamp" to now)))
        val activity = open()
        activity.openMessages()
        shadowOf(Looper.getMainLooper()).idle()
        val messages = activity.screen() as MessagesFragment
        assertTrue(waitFor { messages.viewModel.messages.size == 2 })
        messages.refreshState()
        val list = messages.requireView().findViewById<RecyclerView>(ViewIds.messagesRecyclerView)
        assertTrue(waitFor { list.childCount == 2 })
        assertEquals(2, messages.viewModel.unreadCount)
        // The main menu's messages entry counts them
        val badge = activity.findViewById<TextView>(R.id.menu_message_badge)
        assertEquals("2", badge.text.toString())
        // Newest first: the first row opens "Maintenance", which then counts as read
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(1, messages.viewModel.unreadCount)
        assertEquals("1", badge.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("m1"), messages.viewModel.messages.map { (it as MessageRequest).id })
    }

    @Test
    fun aMessageArrivingWhileTheMessagesAreOpenIsListed() {
        val database = "YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com"
        val now = System.currentTimeMillis()
        standIns.database.put(database, "messages/broadcast/m1", mapOf("title" to "Welcome", "content" to "Hello", "timestamp" to now - 1000))
        val activity = open()
        activity.openMessages()
        shadowOf(Looper.getMainLooper()).idle()
        val list = (activity.screen() as MessagesFragment).requireView().findViewById<RecyclerView>(ViewIds.messagesRecyclerView)
        assertTrue(waitFor { list.childCount == 1 })
        standIns.database.put(database, "messages/broadcast/m2", mapOf("title" to "Maintenance", "content" to "Tonight", "timestamp" to now))
        assertTrue(waitFor { list.childCount == 2 })
    }

    @Test
    fun thePlayerPickedInTheSettingsShowsInItsRow() {
        val activity = open()
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.screen() as SettingsFragment
        assertEquals(activity.getString(R.string.player_internal), settings.textCodecPlayerType!!.text.toString())
        settings.btnCodecPlayerType!!.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.player_vlc), settings.textCodecPlayerType!!.text.toString())
    }

    @Test
    fun theZapDirectionChosenInTheSettingsIsKeptForTheLiveScreen() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        assertTrue(activity.channelZapInverted)
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.screen() as SettingsFragment
        settings.btnChannelZapDirection!!.performClick()
        assertFalse(activity.channelZapInverted)
        // Not inverted, up is the next channel
        activity.zapUp()
        assertEquals(102, activity.currentChannel!!.streamId)
        // The live screen opened again reads the kept choice
        assertFalse(open().channelZapInverted)
    }

    @Test
    fun hidingAllChannelsAndShowingOnlyFavouritesInTheSettingsNarrowTheLiveCategories() {
        val activity = open()
        assertTrue(waitFor { activity.currentChannel != null })
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.screen() as SettingsFragment
        try {
            settings.btnHideAllChannels!!.performClick()
            assertEquals(listOf("888", "1", "2", "3"), activity.categories.map { it.id })
            settings.btnShowOnlyFavorites!!.performClick()
            assertEquals(listOf("888"), activity.categories.map { it.id })
            assertTrue(waitFor { activity.displayedCategoryId == "888" })
        } finally {
            // The switches' store is one per process
            LiveTvSettingsManager.getInstance(activity).run {
                saveSetting("hide_all_channels", false)
                saveSetting("show_only_favorites", false)
            }
        }
    }

    @Test
    fun theBufferModeChosenInTheSettingsSizesThePlayersBuffer() {
        val activity = open()
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.screen() as SettingsFragment
        settings.btnBufferMode!!.performClick()
        val choices = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The last choice, "mega": playback starts only with 4 s buffered (balanced: 1 s)
        choices.listView.performItemClick(null, 4, 4L)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(choices.isShowing)
        val load = LoadControlFactory.createLoadControl(activity)
        fun startsWith(bufferedUs: Long) = load.shouldStartPlayback(LoadControl.Parameters(PlayerId.UNSET, Timeline.EMPTY,
            MediaSource.MediaPeriodId(Any()), 0L, bufferedUs, 1f, true, false, C.TIME_UNSET))
        assertFalse(startsWith(2_000_000L))
        assertTrue(startsWith(4_000_000L))
    }

    // The settings' theme list, opened from its menu entry
    private fun openThemeList(): Pair<MainActivity, androidx.recyclerview.widget.RecyclerView> {
        val activity = open()
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.screen() as SettingsFragment
        settings.menuTheme!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val themes = settings.recyclerTheme!!
        return Pair(activity, themes)
    }

    @Test
    fun aThemePickedInTheSettingsIsKept() {
        val (activity, themes) = openThemeList()
        val pick = ThemeManager.themeNames.first { it != AppHelper.getAccentName(activity) }
        val position = ThemeManager.themeNames.indexOf(pick)
        themes.scrollToPosition(position)
        assertTrue(waitFor { themes.findViewHolderForAdapterPosition(position) != null })
        themes.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pick, AppHelper.getAccentName(activity))
    }

    @Test
    fun aColorInTheThemeListShowsItsOwnName() {
        val (_, themes) = openThemeList()
        val position = ThemeManager.themeNames.indexOf("Amber")
        themes.scrollToPosition(position)
        assertTrue(waitFor { themes.findViewHolderForAdapterPosition(position) != null })
        assertEquals("Amber", (themes.findViewHolderForAdapterPosition(position) as ThemeHolder).label.text.toString())
    }

    @Test
    fun aLanguagePickedInTheSettingsIsKeptAndTheLiveScreenOpensInIt() {
        val activity = open()
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.screen() as SettingsFragment
        settings.menuLanguage!!.performClick()
        val languages = settings.recyclerLanguage!!
        val german = LanguageSettings.LANGUAGES.keys.indexOf("Deutsch")
        assertTrue(waitFor { languages.findViewHolderForAdapterPosition(german) != null })
        languages.findViewHolderForAdapterPosition(german)!!.itemView.performClick()
        assertEquals("Deutsch", LanguageSettings.getCurrentLanguageName(activity))
        // The live screen starts again, in the kept language
        val restart = shadowOf(activity).nextStartedActivity
        assertTrue(activity.isFinishing)
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals("de", restarted.resources.configuration.locales[0].language)
    }

    @Test
    fun theSpeedTestShowsTheChosenServersResult() {
        val activity = open()
        activity.openSpeedTest()
        shadowOf(Looper.getMainLooper()).idle()
        val test = activity.screen() as SpeedTestFragment
        test.startButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.VISIBLE, test.resultLayout.visibility)
        assertEquals(test.selectedServer!!.name, test.resultServer.text.toString())
        assertTrue(test.resultSpeed.text.isNotEmpty())
    }

    @Test
    fun theProfileShowsTheAccountFromThePanel() {
        val activity = open()
        activity.openProfile()
        shadowOf(Looper.getMainLooper()).idle()
        val profile = activity.supportFragmentManager.findFragmentByTag("profile") as ProfileFragment
        assertTrue(waitFor { profile.contentView.visibility == View.VISIBLE || profile.errorView.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, profile.contentView.visibility)
        assertEquals("Active", profile.statusView.text.toString())
    }
}
