/*
 * No-argument callback that calls cancelTouchSeek on the bound SeriesPlayerActivity and returns
 * Unit.
 */
package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class HandlePlayerSurfaceTouchCancel(private val activity: SeriesPlayerActivity) : Lambda<Any>(0),
        Function0<Any> {
    public override operator fun invoke(): Any {
        activity.cancelTouchSeek()
        return Unit
    }
}
