/*
 * Restarts an ExoPlayer on the given media item by setting the item, preparing it, then calling
 * play.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

internal class RecoverRadioPlaybackStart(
   private val player: ExoPlayer,
   private val mediaItem: MediaItem
) : () -> Unit {

   override fun invoke() {
      player.setMediaItem(mediaItem)
      player.prepare()
      player.play()
   }
}
