/*
 * Picks a playback path. If VLC is allowed, a channel is current and tuneLiveChannel succeeds, it
 * runs onVlcPlaying; otherwise it passes the same callbacks to the view model's selectPlayer.
 * allowVlc is checked first, so tuneLiveChannel is skipped when VLC is disallowed.
 */
package com.renmerix.mooda.tv.activities

internal class PlayerSourceSelector(
    private val activity: MainActivity
) : (() -> Boolean, () -> Unit, () -> Unit) -> Unit {
    override fun invoke(
        allowVlc: () -> Boolean,
        onVlcPlaying: () -> Unit,
        onNoVlcClearCache: () -> Unit
    ) {
        val channel = activity.currentChannel
        if (allowVlc() && channel != null && activity.tuneLiveChannel(channel, activity.tuneRequestStartMs)) {
            onVlcPlaying()
        } else {
            activity.getViewModel().selectPlayer(activity, allowVlc, onVlcPlaying, onNoVlcClearCache)
        }
    }
}
