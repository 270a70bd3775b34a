package app.core

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings' "change PIN": a new parental PIN is typed twice and kept only when both match. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParentalPinChangeTest {
    private fun type(pin: String) {
        val keypad = ShadowDialog.getLatestDialog().window!!.decorView
        for (c in pin) keypad.findViewById<View>(ViewIds.key_0 + (c - '0')).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewPinIsKeptOnlyWhenTypedTheSameTwice() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val settings = SettingsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        val prefs = activity.getSharedPreferences("MoodaMainPrefs", Context.MODE_PRIVATE)

        settings.btnChangePin!!.performClick()
        type("1234")
        // The confirm step: another PIN is refused and the entry starts again
        type("4321")
        val message = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(activity.getString(com.renmerix.mooda.tv.R.string.pin_mismatch), message.findViewById<TextView>(ViewIds.pin_error).text.toString())
        assertNull(prefs.getString("parental_control_pin", null))

        type("1234")
        assertEquals("1234", prefs.getString("parental_control_pin", null))
        assertEquals(activity.getString(com.renmerix.mooda.tv.R.string.pin_changed), ShadowToast.getTextOfLatestToast())
    }
}
