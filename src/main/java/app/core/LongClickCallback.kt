package app.core

import android.view.View

/** Runs a card's long-press action and consumes the long click. */
class LongClickCallback(private val action: () -> Any?) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        action()
        return true
    }
}
