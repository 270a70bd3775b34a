/*
 * One-argument callback that starts playback at a given position and then clears the activity's
 * stored resume position so that it is not used again.
 */
package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class HandlePlaybackFailureSeekSetter(private val activity: SeriesPlayerActivity) : Lambda<Any>(1),
        Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        // Any Number works here, Int or Long. A non-number throws ClassCastException.
        val seekMs: Long = (value as Number).toLong()
        SeriesPlayerActivity.startPlayback(activity, seekMs)
        activity.resumeSeekMs = null
        return Unit
    }
}
