/*
 * Reacts to a dashboard preview player by showing or hiding the fragment's preview container. Each
 * event acts only while the fragment's hideCount equals the slot index given at construction, so
 * callbacks from a player for another slot leave the UI alone. Ready shows the container and dims
 * the controls to 0.7 alpha; an error hides it and restores full alpha.
 */
package app.core;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class PreviewPlayerListener2 implements Player.Listener {
    public final DashboardFragment owner;
    public final int slotIndex;

    public PreviewPlayerListener2(DashboardFragment dashboardFragment, int slotIndex) {
        this.owner = dashboardFragment;
        this.slotIndex = slotIndex;
    }

    public final void onPlaybackStateChanged(int i) {
        // 3 is Player.STATE_READY, and all other states are ignored.
        if (i == 3) {
            DashboardFragment dashboardFragment = this.owner;
            if (dashboardFragment.hideCount == this.slotIndex) {
                View view = dashboardFragment.containerLayout;
                if (view == null) {
                    view = null;
                }
                View controls = dashboardFragment.controlsView;
                if (controls != null) {
                    controls.setAlpha(0.7f);
                }
                view.setVisibility(0);
            }
        }
    }

    public final void onPlayerError(PlaybackException playbackException) {
        // Every error is counted whatever slot it came from, but only an error for the current
        // slot can be reported in full.
        PlaybackErrorReporter.countEvent("dashboard", "preview_player_error");
        DashboardFragment dashboardFragment = this.owner;
        int hideCount = dashboardFragment.hideCount;
        int slotIndex = this.slotIndex;
        if (hideCount == slotIndex) {
            int i = playbackException.errorCode;
            // Codes 2000 through 2999, 1002 and 1003 are only counted. Any other code is reported
            // with the exception: 2001 is skipped, while 4001 is reported.
            if ((2000 > i || i >= 3000) && i != 1002 && i != 1003) {
                PlaybackErrorReporter.reportThrowable("dashboard", "preview_player", playbackException);
            }
        }
        if (dashboardFragment.hideCount == slotIndex) {
            View view = dashboardFragment.containerLayout;
            if (view == null) {
                view = null;
            }
            View controls = dashboardFragment.controlsView;
            if (controls != null) {
                controls.setAlpha(1.0f);
            }
            // View.GONE (8) hides the container and removes it from layout.
            view.setVisibility(8);
        }
    }
}
