package app.core

import android.view.MotionEvent
import android.view.View

/**
 * Touch handling of the settings rows (kind 4): a row with an action (the parental PIN before the
 * category dialog) runs it when the finger lifts and takes the touch; a row without one leaves the
 * touch to its click listener. The category lists (kinds 2 and 3) leave the touch to the list.
 */
class TouchListener(private val target: Any?, private val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind != 4) return false
        @Suppress("UNCHECKED_CAST")
        val action = target as (() -> Unit)? ?: return false
        if (event.action == MotionEvent.ACTION_UP) action()
        return true
    }
}
