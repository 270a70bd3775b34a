/*
 * Rewrites the label with the formatted selected-count string for each new count; if the view is
 * null, nothing happens.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView
import com.renmerix.mooda.tv.R

internal class OrderingCountLabel(
    private val view: TextView?,
    private val activity: MainActivity
) : Function1<Int, Unit> {
    override fun invoke(count: Int) {
        view?.text = activity.getString(R.string.selected_count, count)
    }
}
