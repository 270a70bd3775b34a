/*
 * Supplies the channel button's text size on demand by passing fixed arguments to
 * DimensionRange.resolveTextDimension.
 */
package com.renmerix.mooda.tv.activities

import app.core.DimensionRange

internal class ChannelButtonTextDimension(
    private val builder: DimensionRange
) : () -> Float {

    override fun invoke(): Float {
        return builder.resolveTextDimension(0.042f, 12.0f, 17.0f)
    }
}
