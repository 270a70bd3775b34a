/*
 * Checks that the lifecycle tracker turns activity and fragment callbacks into "<simple class
 * name> <event>" strings passed to the function it is given. The test registers the tracker on the
 * application and then drives a FragmentActivity through setup. It adds a fragment while the
 * activity is resumed, then pauses, stops and destroys it. Finally it compares the recorded
 * strings in order.
 */
package app.core

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The checkpoint listener the application registers: activity and fragment events by name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityLifecycleTrackerTest {
    /**
     * A named subclass, so its events carry the simple name "Screen" rather than the base
     * fragment's.
     */
    class Screen : Fragment()

    private val events = ArrayList<String>()
    /**
     * Matches the tracker's callback shape of scope and event, joined by one space.
     */
    private fun record(scope: String, event: String) { events += "$scope $event" }

    @Test
    fun logsActivityAndFragmentEvents() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // Registered before setup() runs onCreate, so the activity's created event is recorded.
        controller.get().application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker(::record))
        val activity = controller.setup().get()
        // commitNow attaches the fragment at once, so its created and resumed events come after
        // the activity's resumed one.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, Screen()).commitNow()
        // Stopping yields no entry in the expected list, so only pause and destroy are checked
        // after the teardown.
        controller.pause().stop().destroy()
        // The fragment callbacks leave with the activity's destroy, before its fragments go.
        assertEquals(
            listOf("FragmentActivity activity_created", "FragmentActivity activity_resumed", "Screen fragment_created",
                "Screen fragment_resumed", "FragmentActivity activity_paused", "Screen fragment_paused",
                "FragmentActivity activity_destroyed"),
            events
        )
    }
}
