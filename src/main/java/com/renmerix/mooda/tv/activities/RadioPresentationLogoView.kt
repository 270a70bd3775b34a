/*
 * Returns the activity's logoView on each call, reading the current, possibly null, value.
 */
package com.renmerix.mooda.tv.activities

import android.widget.ImageView

internal class RadioPresentationLogoView(
    private val activity: MainActivity
) : () -> ImageView? {

    override fun invoke(): ImageView? {
        return activity.logoView
    }
}
