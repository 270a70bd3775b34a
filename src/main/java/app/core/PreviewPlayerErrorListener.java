/*
 * Reports playback errors from a series screen's preview player: every error is counted, and the
 * throwable itself is passed on only while the fragment still uses this same player and has a
 * view.
 */
package app.core;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

public final class PreviewPlayerErrorListener implements Player.Listener {
    public final ModernSeriesFragment this$0;
    public final ExoPlayer $player;

    public PreviewPlayerErrorListener(ModernSeriesFragment modernSeriesFragment, ExoPlayer exoPlayer) {
        this.this$0 = modernSeriesFragment;
        this.$player = exoPlayer;
    }

    @Override // androidx.media3.common.Player.Listener
    public void onPlayerError(final PlaybackException e) {
        PlaybackErrorReporter.countEvent("series", "preview_player_error");
        // The identity check drops errors from a player the fragment has already replaced; for
        // example, errorCode 4001 then passes the filter below and is reported, while 2004 is not.
        if (this.this$0.player == this.$player && this.this$0.getView() != null) {
            int errorCode = e.errorCode;
            // network I/O errors (2xxx) and codes 1002/1003 are not reported
            if ((errorCode < 2000 || errorCode >= 3000) && errorCode != 1002 && errorCode != 1003) {
                PlaybackErrorReporter.reportThrowable("series", "preview_player", e);
            }
        }
    }
}
