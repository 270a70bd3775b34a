/*
 * Zero-argument callback that sets the given activity's vlcActive flag to true and returns Unit.
 */
package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class HandlePlaybackFailureBoolSetter(private val activity: SeriesPlayerActivity) : Lambda<Any>(0),
        Function0<Any> {
    public override operator fun invoke(): Any {
        activity.vlcActive = true
        return Unit
    }
}
