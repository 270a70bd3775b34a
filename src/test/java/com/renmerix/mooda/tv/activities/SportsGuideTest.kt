package com.renmerix.mooda.tv.activities

import android.app.Application
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.core.AppHelper
import app.core.initialize
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.io.File
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIns

/** The sports guide: the day's events of the chosen sport from the kept guide, one opened. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SportsGuideTest {
    @Test
    fun showsTheChosenSportAndOpensAnEvent() {
        val context = RuntimeEnvironment.getApplication()
        val start = System.currentTimeMillis() / 1000 + 60
        // The guide the last load kept (the network has none in tests)
        File(context.cacheDir, "sports-guide-v1.json").writeText(
            """{"schema": 1, "updatedAt": $start, "sources": [{"status": "ok"}], "events": [
              {"id": "1", "start": $start, "title": "Derby", "sport": "football", "broadcasters": ["Sport 1", "Sport 2"]},
              {"id": "2", "start": $start, "title": "Open", "sport": "tennis"},
              {"id": "3", "start": $start, "title": "Cup", "sport": "football"}]}"""
        )
        context.getSharedPreferences("mooda_sports_guide", 0).edit().putString("selected_sport", "football").commit()

        val activity = Robolectric.buildActivity(SportsGuideActivity::class.java).setup().get()
        val rows = activity.eventsContainer!!
        // The kept guide is read off the main thread
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.rowViews.size == 2) break
            Thread.sleep(50)
        }
        assertEquals(2, activity.rowViews.size)

        activity.rowViews[0].performClick()
        // The details: the event's header row, then its broadcasters
        val header = rows.getChildAt(0) as LinearLayout
        assertEquals("Derby", ((header.getChildAt(0) as LinearLayout).getChildAt(0) as TextView).text.toString())
        val list = (rows.getChildAt(1) as ScrollView).getChildAt(0) as LinearLayout
        assertTrue((0 until list.childCount).any { (list.getChildAt(it) as? TextView)?.text == "Sport 2" })
    }

    @Test
    fun aPickedSportIsKeptAndFiltersTheList() {
        val context = RuntimeEnvironment.getApplication()
        val start = System.currentTimeMillis() / 1000 + 60
        File(context.cacheDir, "sports-guide-v1.json").writeText(
            """{"schema": 1, "updatedAt": $start, "sources": [{"status": "ok"}], "events": [
              {"id": "1", "start": $start, "title": "Derby", "sport": "football"},
              {"id": "2", "start": $start, "title": "Open", "sport": "tennis"}]}"""
        )
        val activity = Robolectric.buildActivity(SportsGuideActivity::class.java).setup().get()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.rowViews.size == 2) break
            Thread.sleep(50)
        }
        assertEquals(2, activity.rowViews.size)

        // The chip's click (ClickHandler's sport branch): saved, chips marked, list rebuilt
        activity.channelButtons.first { it.first == "tennis" }.second.performClick()
        assertEquals("tennis", context.getSharedPreferences("mooda_sports_guide", 0).getString("selected_sport", null))
        assertEquals(listOf("tennis"), activity.channelButtons.filter { it.second.isSelected }.map { it.first })
        assertEquals(1, activity.rowViews.size)
    }

    @Test
    fun todaysEventsOfTheChosenSportComeFromTheProjectServer() {
        val context = RuntimeEnvironment.getApplication()
        StandIns.start(Paths.get("stubs/standin")).use { standIns ->
            val start = System.currentTimeMillis() / 1000 + 60
            standIns.project.addEvent(mapOf("id" to "1", "start" to start, "title" to "Derby", "sport" to "football"))
            standIns.project.addEvent(mapOf("id" to "2", "start" to start, "title" to "Open", "sport" to "tennis"))
            standIns.project.addEvent(mapOf("id" to "3", "start" to start + 2 * 86_400, "title" to "Cup", "sport" to "football"))
            context.getSharedPreferences("mooda_sports_guide", 0).edit().putString("selected_sport", "football").commit()
            // The remote constants, as the login reads them, name the project server
            FirebaseApp.clearInstancesForTest()
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setApiKey("AIza00000000000000000000000000000000000").setProjectId("demo-guide").build())
            // An earlier test's project server may still stand in the static: wait for this run's
            AppHelper.preferenceSyncUrl = ""
            AppHelper.initialize(context)
            try {
                for (i in 0 until 200) {
                    shadowOf(Looper.getMainLooper()).idle()
                    if (AppHelper.preferenceSyncUrl.isNotEmpty()) break
                    Thread.sleep(50)
                }
                val activity = Robolectric.buildActivity(SportsGuideActivity::class.java).setup().get()
                for (i in 0 until 200) {
                    shadowOf(Looper.getMainLooper()).idle()
                    if (activity.rowViews.isNotEmpty()) break
                    Thread.sleep(50)
                }
                assertEquals(1, activity.rowViews.size)
                activity.rowViews[0].performClick()
                val header = activity.eventsContainer!!.getChildAt(0) as LinearLayout
                assertEquals("Derby", ((header.getChildAt(0) as LinearLayout).getChildAt(0) as TextView).text.toString())
            } finally {
                AppHelper.preferenceSyncUrl = ""
            }
        }
    }
}
