/*
 * On a menu selection, posts a PostRunnable built from the chosen index, the description view and
 * 1 to the UI thread. The options list is ignored.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView
import app.core.PostRunnable

internal class MenuSelectionHandler(
        private val desc: TextView?,
        private val activity: MainActivity
    ) : (List<String>, Int) -> Unit {
        override fun invoke(options: List<String>, index: Int) {
            activity.runOnUiThread(PostRunnable(index, desc, 1))
        }

}
