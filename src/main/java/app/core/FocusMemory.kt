package app.core

import android.view.View

/** The view that had focus when the series screen was left, so focus can return there. */
class FocusMemory {
    var view: View? = null
}
