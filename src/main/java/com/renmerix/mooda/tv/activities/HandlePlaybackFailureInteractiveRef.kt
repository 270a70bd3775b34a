/*
 * Callback that reports whether the given activity is interactive by forwarding to its
 * isInteractive method.
 */
package com.renmerix.mooda.tv.activities

internal class HandlePlaybackFailureInteractiveRef(private val receiver: SeriesPlayerActivity) : Function0<Boolean> {
    public override operator fun invoke(): Boolean {
        return receiver.isInteractive()
    }
}
