package com.renmerix.mooda.tv.activities

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.C
import androidx.recyclerview.widget.RecyclerView
import app.core.AppHelper
import app.core.ChannelViewHolder2
import app.core.ThemeMode
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.ChannelReminderReceiver
import java.nio.file.Paths
import java.time.Duration
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/**
 * The live screen's menus on the stand-in panel: the quick menu's guide, subtitles, reminder and
 * parental entries; sorting a channel list and keeping the saved order; a due reminder's alarm
 * (a notification while the screen is hidden, a popup that plays its channel while it shows);
 * the held menu key; the classic layout's channel options with their sort and multi-select dialogs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class MainScreenMenusTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    // The guide dialog shows a local day at a time: in a zone where it is midday, the stand-in's
    // guide (an hour before this hour to two after it) lies within today
    private val zone = TimeZone.getDefault()

    init {
        // Cached for the process: the TV check, and the reminder popup of a screen an earlier test left started
        AppHelper.cachedIsTelevision = null
        ChannelReminderReceiver.reminderNotifierForTests = null
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).hour)))
    }

    @After
    fun stop() {
        ChannelReminderReceiver.reminderNotifierForTests = null
        standIns.close()
        TimeZone.setDefault(zone)
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun controller(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java,
        Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")).setup()

    private fun open(): MainActivity = controller().get().also { activity ->
        assertTrue(waitFor { activity.currentChannel != null })
    }

    // Opens the live quick menu and clicks its entry
    private fun quickMenu(activity: MainActivity, entry: String) {
        activity.showLiveQuickMenu(0L, false)
        ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>(entry).performClick()
    }

    // A reminder confirmed in its dialog; returns the intent its alarm fires with
    private fun confirmedReminder(activity: MainActivity, channelIndex: Int, title: String): Intent {
        activity.scheduleChannelReminder(activity.categoryChannels[channelIndex], title, System.currentTimeMillis() + 3_600_000L, null)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        return shadowOf(alarm.operation).savedIntent
    }

    private fun storedReminders(activity: MainActivity) =
        activity.getSharedPreferences("channel_reminders", 0).all.keys.filter { it.startsWith("reminder_") }

    @Test
    fun theQuickMenusGuideEntryListsTheChannelsProgrammes() {
        val activity = open()
        quickMenu(activity, "epg")
        val guide = ShadowDialog.getLatestDialog()
        val list = guide.findViewById<RecyclerView>(R.id.epg_dialog_list)
        assertTrue(waitFor { list.adapter?.itemCount == 3 })
        assertEquals("Stand-in News", guide.findViewById<TextView>(R.id.epg_dialog_title).text.toString())
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(0) != null })
        assertEquals("Morning News", (list.findViewHolderForAdapterPosition(0) as MainActivity.EpgViewHolder).titleView.text.toString())
        // A day at a time (PageStepClickListener): the stand-in's guide has nothing tomorrow
        val day = guide.findViewById<TextView>(R.id.epg_current_day)
        assertEquals(activity.getString(R.string.today), day.text.toString())
        guide.findViewById<View>(R.id.epg_btn_next_day).performClick()
        assertEquals(activity.getString(R.string.tomorrow), day.text.toString())
        assertEquals(0, list.adapter!!.itemCount)
        guide.findViewById<View>(R.id.epg_btn_prev_day).performClick()
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun theQuickMenusSubtitleEntryTurnsSubtitlesOff() {
        val activity = open()
        quickMenu(activity, "subtitles")
        val rows = ShadowDialog.getLatestDialog().window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val off = rows.getChildAt(0) as TextView
        assertEquals(activity.getString(R.string.subtitle_off), off.text.toString())
        off.performClick()
        assertEquals(-1, activity.getSharedPreferences("mooda_track_prefs", 0).getInt("preferred_subtitle_track", 0))
        assertTrue(C.TRACK_TYPE_TEXT in activity.player!!.trackSelectionParameters.disabledTrackTypes)
    }

    @Test
    fun theQuickMenusReminderEntryPlansAProgrammeChosenFromTheGuide() {
        val activity = open()
        quickMenu(activity, "reminder")
        // From the guide (the other choice asks for a day and an hour)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val guide = ShadowDialog.getLatestDialog()
        val list = guide.findViewById<RecyclerView>(R.id.epg_dialog_list)
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(2) != null })
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, storedReminders(activity).size)
        assertTrue(activity.getSharedPreferences("channel_reminders", 0).all.values.single().toString().contains("Evening News"))
        assertFalse(guide.isShowing)
    }

    @Test
    fun theQuickMenusParentalEntryAsksForThePinWhileTheLockIsOn() {
        val activity = open()
        assertTrue(activity.parentalControlActive)
        quickMenu(activity, "parental")
        val pin = ShadowDialog.getLatestDialog()
        assertTrue(pin.isShowing)
        assertTrue(pin.findViewById<View>(R.id.pin_display) != null)
        assertTrue(activity.parentalControlActive)
    }

    @Test
    fun aSortedChannelListKeepsItsSavedOrderWhenLoadedAgain() {
        val activity = open()
        activity.showChannelList()
        shadowOf(Looper.getMainLooper()).idle()
        activity.showChannelOptions()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>("sort").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = activity.channelRecycler!!
        // The radio (third row) is checked, the focus goes to the first row and right moves it there
        (rows.findViewHolderForAdapterPosition(2) as ChannelViewHolder2).channelItemContainer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val first = rows.findViewHolderForAdapterPosition(0) as ChannelViewHolder2
        assertTrue(first.itemView.requestFocus() || first.channelItemContainer.requestFocus())
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(listOf(103, 101, 102), activity.categoryChannels.map { it.streamId })
        activity.showChannelOptions()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>("save").performClick()
        assertEquals(activity.getString(R.string.order_saved), ShadowToast.getTextOfLatestToast())
        // The panel's list, fetched anew, comes in the saved order
        activity.clearChannelCacheForCategory()
        activity.selectCategory(2, false)
        assertTrue(waitFor { activity.displayedCategoryId == "1" })
        activity.selectCategory(0, false)
        assertTrue(waitFor { activity.displayedCategoryId == "all" })
        assertEquals(listOf(103, 101, 102), activity.categoryChannels.map { it.streamId })
    }

    @Test
    fun aReminderDueWhileTheScreenIsHiddenIsNotifiedOnce() {
        val controller = controller()
        val activity = controller.get()
        assertTrue(waitFor { activity.currentChannel != null })
        val fired = confirmedReminder(activity, 0, "Evening News")
        controller.pause().stop()
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ChannelReminderReceiver().onReceive(activity, fired)
        val posted = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(activity.getString(R.string.channel_reminder_due_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(storedReminders(activity).isEmpty())
    }

    @Test
    fun aReminderDueWhileTheScreenShowsOffersItsChannelInAPopup() {
        val activity = open()
        assertEquals(101, activity.currentChannel!!.streamId)
        val fired = confirmedReminder(activity, 1, "Match Day")
        ChannelReminderReceiver().onReceive(activity, fired)
        shadowOf(Looper.getMainLooper()).idle()
        val popup = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(popup.isShowing)
        assertTrue(storedReminders(activity).isEmpty())
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { activity.currentChannel?.streamId == 102 })
    }

    @Test
    fun aHeldMenuKeyOpensTheChannelList() {
        val activity = open()
        assertFalse(activity.blurEnabled)
        activity.dispatchKeyEvent(KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        activity.dispatchKeyEvent(KeyEvent(0L, 0L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.categoryMenuOpenedByLongPress)
        assertTrue(activity.blurEnabled)
        assertEquals(View.VISIBLE, activity.channelListView.visibility)
    }

    // The classic layout's channel options, opened by a short menu key on the video
    private fun classicOptions(activity: MainActivity): android.app.Dialog {
        AppHelper.saveAppearance(activity, ThemeMode.CLASSIC)
        activity.dispatchKeyEvent(KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0))
        activity.dispatchKeyEvent(KeyEvent(0L, 100L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val menu = ShadowDialog.getLatestDialog()
        assertEquals("Stand-in News", menu.findViewById<TextView>(R.id.context_menu_title).text.toString())
        return menu
    }

    // Checks the channel rows at positions of a dialog's list
    private fun check(list: RecyclerView, vararg positions: Int) {
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(positions.max()) != null })
        positions.forEach { (list.findViewHolderForAdapterPosition(it) as ChannelViewHolder2).channelItemContainer.performClick() }
    }

    @Test
    fun theGlossyOptionsGuideEntryListsTheChannelsProgrammes() {
        val activity = open()
        activity.showChannelOptions()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>("epg").performClick()
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(waitFor { guide.findViewById<RecyclerView>(R.id.epg_dialog_list).adapter?.itemCount == 3 })
        assertEquals("Stand-in News", guide.findViewById<TextView>(R.id.epg_dialog_title).text.toString())
    }

    @Test
    fun theClassicOptionsSortDialogMovesTheCheckedChannelAndSavesTheOrder() {
        val activity = open()
        classicOptions(activity).findViewById<View>(R.id.context_sort_channels).performClick()
        val sort = ShadowDialog.getLatestDialog()
        val rows = sort.findViewById<RecyclerView>(R.id.sort_dialog_channel_list)
        // The radio (third row) is checked, the first row focused: left moves it there, right saves
        check(rows, 2)
        assertTrue(rows.findViewHolderForAdapterPosition(0)!!.itemView.let { it.requestFocus() || (it as ViewGroup).getChildAt(0).requestFocus() })
        sort.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))
        sort.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertFalse(sort.isShowing)
        assertEquals(activity.getString(R.string.order_saved), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(103, 101, 102), activity.categoryChannels.map { it.streamId })
    }

    @Test
    fun theClassicOptionsMultiSelectAddsTheCheckedChannelsToTheFavourites() {
        val activity = open()
        classicOptions(activity).findViewById<View>(R.id.context_multi_favorites).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        check(dialog.findViewById(R.id.multi_fav_dialog_channel_list), 1, 2)
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertFalse(dialog.isShowing)
        assertEquals(listOf(102, 103), activity.loadFavoritesFromPreferences().map { it.streamId })
    }
}
