/*
 * Builds a rounded background of the given radius, filled with black at alpha 96 of 255.
 */
package com.renmerix.mooda.tv.activities

import android.graphics.Color
import android.graphics.drawable.Drawable

internal class VolumeBarTrackBackground(
    private val activity: MainActivity,
    private val radius: Float
) : () -> Drawable {

    override fun invoke(): Drawable {
        val argb = Color.argb(96, 0, 0, 0)
        return activity.createRoundedBackground(radius, argb)
    }
}
