package com.renmerix.mooda.tv.activities

/**
 * Checks isInteractive again on every invoke, so the answer is never cached.
 */
internal class HandlePlaybackFailureInteractiveRef(private val receiver: SeriesPlayerActivity) : Function0<Any> {
    public override operator fun invoke(): Any {
        return receiver.isInteractive()
    }
}
