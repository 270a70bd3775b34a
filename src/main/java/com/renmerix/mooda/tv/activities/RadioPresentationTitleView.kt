/*
 * Returns the activity's radioTitle on each call, reading the current, possibly null, value.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView

internal class RadioPresentationTitleView(
    private val activity: MainActivity
) : () -> TextView? {

    override fun invoke(): TextView? {
        return activity.radioTitle
    }
}
