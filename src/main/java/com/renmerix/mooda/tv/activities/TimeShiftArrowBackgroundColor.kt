/*
 * Supplies a circular dark gray background at alpha 135 of 255, a little more transparent than
 * ChannelButtonBackgroundColor's 145.
 */
package com.renmerix.mooda.tv.activities

import android.graphics.Color
import android.graphics.drawable.Drawable

internal class TimeShiftArrowBackgroundColor(
    private val activity: MainActivity
) : () -> Drawable {

    override fun invoke(): Drawable {
        val argb = Color.argb(135, 24, 24, 24)
        return activity.createCircleBackground(argb)
    }
}
