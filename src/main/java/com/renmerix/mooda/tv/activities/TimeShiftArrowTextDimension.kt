/*
 * Supplies the time-shift arrow's text size on demand by passing fixed arguments to
 * DimensionRange.resolveTextDimension.
 */
package com.renmerix.mooda.tv.activities

import app.core.DimensionRange

internal class TimeShiftArrowTextDimension(
    private val builder: DimensionRange
) : () -> Float {

    override fun invoke(): Float {
        return builder.resolveTextDimension(0.069f, 19.0f, 27.0f)
    }
}
