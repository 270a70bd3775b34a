/*
 * Returns the activity's categoryContainer on each call, so the current value, possibly null, is
 * seen.
 */
package com.renmerix.mooda.tv.activities

import android.widget.LinearLayout

internal class RadioPresentationCategoryContainer(
    private val activity: MainActivity
) : () -> LinearLayout? {

    override fun invoke(): LinearLayout? {
        return activity.categoryContainer
    }
}
