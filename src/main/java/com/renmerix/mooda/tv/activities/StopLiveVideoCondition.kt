/*
 * A no-argument check that is true only when the activity is alive but not visible, is not in
 * picture-in-picture, and still holds this exact player.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.exoplayer.ExoPlayer
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Lambda

class StopLiveVideoCondition(
    private val activityRef: WeakReference<MainActivity>,
    private val player: ExoPlayer
) : Lambda<Boolean>(0), () -> Boolean {
    override fun invoke(): Boolean {
        // Returns false once the activity has been garbage-collected.
        val activity = activityRef.get() ?: return false
        return !activity.isFinishing &&
            !activity.isDestroyed &&
            !activity.isActivityVisible &&
            activity.player === player &&
            activity.isPipActive().not()
    }
}
