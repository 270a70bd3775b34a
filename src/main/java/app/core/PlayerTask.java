/*
 * Runnable that carries out one of several deferred VlcPlayer actions chosen by kind, passing
 * timestampMs along. Kinds 0 and 1 both call applyForcedSubtitle. The other kinds first check
 * timestampMs with TrackState.matchesTrackId and isAvailable, so a task posted for an earlier
 * track does nothing.
 */
package app.core;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerTask implements Runnable {
    public final int kind;
    public final VlcPlayer player;
    public final long timestampMs;

    public PlayerTask(VlcPlayer vlcPlayer, long j, int i) {
        this.kind = i;
        this.player = vlcPlayer;
        this.timestampMs = j;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VlcPlayer.applyForcedSubtitle(this.player, this.timestampMs);
                return;
            case 1:
                VlcPlayer.applyForcedSubtitle(this.player, this.timestampMs);
                return;
            case 2: {
                VlcPlayer vlcPlayer = this.player;
                TrackState trackState = vlcPlayer.playerState;
                if (trackState.matchesTrackId(this.timestampMs) && trackState.isAvailable()) {
                    MediaPlayer mediaPlayer = vlcPlayer.mediaPlayer;
                    // Reports no_video_output only when the track is still current and available
                    // and a media player exists that isCurrentPlayer rejects.
                    if (mediaPlayer != null && !vlcPlayer.isCurrentPlayer(mediaPlayer)) {
                        vlcPlayer.handlePlaybackError("no_video_output");
                    }
                }
                return;
            }
            default: {
                VlcPlayer vlcPlayer2 = this.player;
                TrackState trackState2 = vlcPlayer2.playerState;
                if (trackState2.matchesTrackId(this.timestampMs) && trackState2.isAvailable() && vlcPlayer2.ended) {
                    // Clears ended before invoking resultCallback, so each end of playback fires
                    // the callback at most once.
                    vlcPlayer2.ended = false;
                    vlcPlayer2.resultCallback.invoke();
                }
                return;
            }
        }
    }
}
