/*
 * Supplies a circular background drawable from the activity, filled with dark gray at alpha 145 of
 * 255.
 */
package com.renmerix.mooda.tv.activities

import android.graphics.Color
import android.graphics.drawable.Drawable

internal class LockButtonBackgroundColor(
    private val activity: MainActivity
) : () -> Drawable {

    override fun invoke(): Drawable {
        return activity.createCircleBackground(Color.argb(145, 24, 24, 24))
    }
}
