package com.renmerix.mooda.tv.activities

/**
 * The messages screen opened from an urgent popup closed: the container it covered is hidden
 * again and the live channel plays on (restoreLivePlayback leaves a running stream alone).
 */
internal class MessagesScreenCallback(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.restoreLivePlayback(false, true)
    }
}
