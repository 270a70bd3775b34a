/*
 * Supplies the lock button's text size on demand by passing fixed arguments to
 * DimensionRange.resolveTextDimension.
 */
package com.renmerix.mooda.tv.activities

import app.core.DimensionRange

internal class LockButtonTextDimension(
    private val builder: DimensionRange
) : () -> Float {

    override fun invoke(): Float {
        return builder.resolveTextDimension(0.061f, 18.0f, 24.0f)
    }
}
