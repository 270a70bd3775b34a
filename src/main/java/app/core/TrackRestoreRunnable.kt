package app.core

import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.renmerix.mooda.tv.activities.MainActivity

/**
 * Puts back the audio track saved for a channel and the saved subtitle group once its stream is
 * ready; does nothing when another stream or player has started since it was posted.
 */
class TrackRestoreRunnable(
    private val activity: MainActivity,
    private val channelId: Any?,
    private val player: ExoPlayer?,
    private val audioGroup: Int,
    private val generation: Long,
    private val audioTrack: Int,
    private val subtitleGroup: Int
) : Runnable {
    override fun run() {
        if (player == null || activity.player !== player || activity.playbackGeneration != generation) return
        if (activity.currentChannel?.getStreamId() != channelId) return
        if (audioGroup >= 0) activity.selectAudioTrack(audioGroup, audioTrack, false)
        if (subtitleGroup < 0) return
        // As the subtitle dialog does: the group within the first text renderer, its track 0.
        val selector = player.trackSelector as? DefaultTrackSelector ?: return
        val info = selector.currentMappedTrackInfo ?: return
        for (i in 0 until info.rendererCount) {
            if (info.getRendererType(i) != C.TRACK_TYPE_TEXT) continue
            val groups = info.getTrackGroups(i)
            if (subtitleGroup < groups.length) {
                selector.setParameters(
                    selector.buildUponParameters()
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                        .addOverride(TrackSelectionOverride(groups.get(subtitleGroup), 0))
                        .setRendererDisabled(i, false)
                )
            }
            return
        }
    }
}
