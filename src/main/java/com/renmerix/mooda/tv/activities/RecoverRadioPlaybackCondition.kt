/*
 * Reports whether a scheduled recovery is still current. Its request id must match
 * reconnectAttempts, the channel must be locked, and the secondary player must be the captured
 * one.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.exoplayer.ExoPlayer

internal class RecoverRadioPlaybackCondition(
   private val requestId: Int,
   private val activity: MainActivity,
   private val player: ExoPlayer
) : () -> Boolean {

   override fun invoke(): Boolean {
      return requestId == activity.reconnectAttempts && activity.isChannelLocked && activity.secondaryPlayer == player
   }
}
