/*
 * Updates the dashboard's preview UI from a preview player's events: when the player is ready, the
 * container is shown and the controls are dimmed; on error, the container is hidden and the
 * controls are restored. Each UI change runs only while owner.hideCount equals previewIndex, so
 * callbacks from a preview that is no longer current leave the UI alone.
 */
package app.core;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PreviewPlayerListener implements Player.Listener {
    public final DashboardFragment owner;
    public final int previewIndex;

    public PreviewPlayerListener(DashboardFragment categoryPolicy, int i) {
        this.owner = categoryPolicy;
        this.previewIndex = i;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // State 3 is Player.STATE_READY; buffering, idle and ended states are ignored.
        if (i != 3) {
            return;
        }
        DashboardFragment categoryPolicy = this.owner;
        if (categoryPolicy.hideCount == this.previewIndex) {
            View view = categoryPolicy.containerLayout;
            View view2 = categoryPolicy.controlsView;
            if (view2 != null) {
                view2.setAlpha(0.7f);
            }
            // Visibility 0 is View.VISIBLE; controlsView may be null, but containerLayout is used
            // without a check.
            view.setVisibility(0);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        // The counter is incremented for every error, even one from a preview that is no longer
        // current.
        PlaybackErrorReporter.countEvent("dashboard", "preview_player_error");
        DashboardFragment categoryPolicy = this.owner;
        if (categoryPolicy.hideCount == this.previewIndex) {
            int i = playbackException.errorCode;
            // Error codes 2000-2999, 1002 and 1003 are not reported.
            if ((i < 2000 || i >= 3000) && i != 1002 && i != 1003) {
                PlaybackErrorReporter.reportThrowable("dashboard", "preview_player", playbackException);
            }
        }
        if (categoryPolicy.hideCount == this.previewIndex) {
            View view = categoryPolicy.containerLayout;
            View view2 = categoryPolicy.controlsView;
            if (view2 != null) {
                view2.setAlpha(1.0f);
            }
            // Visibility 8 is View.GONE, so the failed preview takes no layout space.
            view.setVisibility(8);
        }
    }
}
