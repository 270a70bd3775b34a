/*
 * Builds a rounded background of the given radius from the color, with its alpha forced to 235 and
 * its RGB kept.
 */
package com.renmerix.mooda.tv.activities

import androidx.core.graphics.ColorUtils

import android.graphics.drawable.Drawable

internal class VolumeBarRoundedBackground(
    private val activity: MainActivity,
    private val color: Int,
    private val radius: Float
) : () -> Drawable {

    override fun invoke(): Drawable {
        // For example, 0xFF112233 becomes 0xEB112233, since 235 is 0xEB.
        val fillColor = ColorUtils.setAlphaComponent(color, 235)
        return activity.createRoundedBackground(radius, fillColor)
    }
}
