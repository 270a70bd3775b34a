/*
 * Zero-argument callback that releases the activity's ExoPlayer through releaseExoPlayer and
 * returns Unit.
 */
package com.renmerix.mooda.tv.activities

internal class HandlePlaybackFailureRelease(private val receiver: SeriesPlayerActivity) : Function0<Any> {
    public override operator fun invoke(): Any {
        receiver.releaseExoPlayer()
        return Unit
    }
}
