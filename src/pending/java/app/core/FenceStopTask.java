/*
 * Deferred step that stops or detaches a player once a stop fence is ready. Every check returns
 * silently: the view must still exist, the fence must still be the tracker's active one, the
 * condition callback must return true, and the view must still show this exact player, unreleased
 * and in playback state 1. Only then does it clear the tracker's active task and record
 * "stop_fence_ready". It then either moves the tracker to state 1 with the view kept, or detaches
 * the player from the view and records "background_detached".
 */
package app.core;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.lang.ref.WeakReference;

public final class FenceStopTask implements Runnable {

    public final WeakReference viewRef;

    public final long fenceId;

    public final FenceTracker fenceTracker;

    public final Callback2 condition;

    public final ExoPlayer exoPlayer;

    public final long timestamp;

    public final boolean keepAttached;

    public FenceStopTask(WeakReference weakReference, long j, FenceTracker fenceTracker, Callback2 callback2, ExoPlayer exoPlayer, long j2, boolean z) {
        this.viewRef = weakReference;
        this.fenceId = j;
        this.fenceTracker = fenceTracker;
        this.condition = callback2;
        this.exoPlayer = exoPlayer;
        this.timestamp = j2;
        this.keepAttached = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The view is held weakly, so it may be gone by the time the task runs.
        PlayerView playerView = (PlayerView)this.viewRef.get();
        if (playerView == null) {
            return;
        }
        FenceTracker fenceTracker = this.fenceTracker;
        // A differing fence id means a newer fence replaced this one, so this stale task does
        // nothing.
        if (this.fenceId != fenceTracker.activeFenceId || !((Boolean) this.condition.invoke()).booleanValue()) {
            return;
        }
        Player player = playerView.getPlayer();
        // State 1 is Player.STATE_IDLE, so a player that resumed loading or playing is left
        // attached.
        if (player != this.exoPlayer || this.exoPlayer.isReleased() || this.exoPlayer.getPlaybackState() != 1) {
            return;
        }
        // The active task is cleared before recording, so the tracker no longer points at this
        // finished task.
        fenceTracker.activeTask = null;
        fenceTracker.record("stop_fence_ready", this.exoPlayer, this.timestamp);
        if (this.keepAttached) {
            fenceTracker.moveToState(playerView, 1);
            return;
        }
        playerView.setPlayer(null);
        fenceTracker.record("background_detached", this.exoPlayer, this.timestamp);
    }
}
