/*
 * Returns true only when the weakly held activity still exists, is neither finishing nor
 * destroyed, and still plays the very same instance as expectedPlayer.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.exoplayer.ExoPlayer
import java.lang.ref.WeakReference

internal class LiveVideoVisibleCheck(
        private val activityRef: WeakReference<MainActivity>,
        private val expectedPlayer: ExoPlayer
    ) : () -> Boolean {
        override fun invoke(): Boolean {
            val activity = activityRef.get()
            return activity != null && !activity.isFinishing && !activity.isDestroyed && activity.player === expectedPlayer
        }

}
