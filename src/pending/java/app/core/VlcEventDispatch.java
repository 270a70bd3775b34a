package app.core;

import android.os.Handler;

import org.videolan.libvlc.MediaPlayer;

/**
 * The VLC event role of CallbackDispatcher, split out of it: a content player's event listener
 * compiled from another build of VlcPlayer. It reads members the player here does not have
 * (playbackState, loadingCallback, voutState, voutTimeout...), and nothing constructs it: VlcPlayer
 * registers its own PlayerEventListener. Waits; see the README.
 */
public final class VlcEventDispatch implements MediaPlayer.EventListener {
    public final Object owner;
    public final long token;
    public final Object first;
    public final Object second;

    public VlcEventDispatch(Object owner, long token, Object first, Object second) {
        this.owner = owner;
        this.token = token;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        VlcPlayer player = (VlcPlayer) this.owner;
        PlaybackState state = player.playbackState;
        long session = this.token;
        // Events from a session that is no longer current are dropped, so a replaced player cannot
        // change the new one's state.
        if (!state.isCurrent(session)) {
            return;
        }
        MediaPlayer mediaPlayer = (MediaPlayer) this.first;
        // The MediaPlayer can be swapped while the session stays the same, so events from the old
        // instance are ignored too.
        if (player.mediaPlayer != mediaPlayer) {
            return;
        }
        int type = event.type;
        Callback loadingCallback = player.loadingCallback;
        Callback logCallback = player.logCallback;
        Handler handler = player.handler;
        if (type == 259) {
            // Buffering
            logCallback.invoke("VLC content buffering");
            // The loading indicator shows only before the first start and only while active, so
            // later rebuffering does not raise it.
            if (!player.playbackStarted && state.isActive()) {
                loadingCallback.invoke(Boolean.TRUE);
            }
        } else if (type == 260) {
            // Playing
            boolean firstStart = !player.playbackStarted;
            logCallback.invoke("VLC content playing: " + player.mediaLabel);
            player.playbackStarted = true;
            // If video output already exists, any pending vout timeout is cancelled. Otherwise a
            // check is scheduled only on the first start or when none is pending, so repeated
            // Playing events do not stack checks.
            if (player.hasVideoOutput(mediaPlayer)) {
                PlayerTask timeout = player.voutTimeout;
                if (timeout != null) {
                    handler.removeCallbacks(timeout);
                }
                player.voutTimeout = null;
            } else if (firstStart || player.voutTimeout == null) {
                player.scheduleVoutCheck();
            }
            long seekTime = player.pendingSeekTime;
            // A pending seek is applied once and then reset to 0, which means no seek is pending.
            if (seekTime > 0L) {
                mediaPlayer.setTime(seekTime);
                player.lastPosition = player.pendingSeekTime;
                player.pendingSeekTime = 0L;
            }
            player.updateVideoLayout(mediaPlayer);
            if (firstStart) {
                VlcPlayer.onPlaybackStarted(player);
                long currentSession = state.sessionId;
                // Subtitles are set up only if the session is still current after
                // onPlaybackStarted and no selection is pending.
                if (state.isCurrent(currentSession) && state.pendingSelection == null) {
                    if (player.subtitlesEnabled && !ObjectUtils.areEqual(player.subtitleLanguage, "default") && !ObjectUtils.areEqual(player.subtitleLanguage, "off")) {
                        // If selection fails now, two delayed tasks are posted for the same
                        // session at 500 ms and 1500 ms.
                        if (!VlcPlayer.selectSubtitleTrack(player, currentSession)) {
                            handler.postDelayed(new PlayerTask(player, currentSession, 0), 500L);
                            handler.postDelayed(new PlayerTask(player, currentSession, 1), 1500L);
                        }
                    } else {
                        player.applySpuTrack(-1, "setSpuTrack");
                    }
                }
                player.postIfCurrent(session, 500L, new PlayerCallback(player, 0));
                player.postIfCurrent(session, 1500L, new PlayerCallback(player, 1));
            }
            // When inactive, playback is muted and paused, not stopped, so it holds its position.
            if (!state.isActive()) {
                mediaPlayer.setVolume(0);
                mediaPlayer.pause();
            } else {
                mediaPlayer.setVolume(100);
                loadingCallback.invoke(Boolean.FALSE);
            }
        } else if (type == 265) {
            // Handled only once per flag
            OnceFlag flag = (OnceFlag) this.second;
            // The shared flag makes end-of-media handling run once, even if this event arrives
            // again.
            if (!flag.fired) {
                flag.fired = true;
                player.endReached = true;
                handler.post(new PlayerTask(player, session, 3));
            }
        } else if (type == 266) {
            // Playback error
            player.stateListener.onStateChanged(2, null);
            logCallback.invoke("VLC content playback error");
            loadingCallback.invoke(Boolean.FALSE);
            // Error handling is posted to the handler instead of running inside the VLC callback.
            handler.post(new PlayerAction(player, session, mediaPlayer, 4));
        } else if (type == 274 && state.isCurrent(session) && player.mediaPlayer == mediaPlayer) {
            // Video output count changed
            boolean hadVideo = player.hasVideoOutput(mediaPlayer);
            int voutCount = event.getVoutCount();
            VoutState voutState = player.voutState;
            boolean hasVout = false;
            if (voutState.player == mediaPlayer) {
                // A negative count is stored as 0. The count is stored only when voutState tracks
                // this same MediaPlayer.
                if (voutCount < 0) {
                    voutCount = 0;
                }
                voutState.voutCount = voutCount;
                if (voutCount > 0) {
                    hasVout = true;
                }
            }
            if (hasVout) {
                PlayerTask timeout = player.voutTimeout;
                if (timeout != null) {
                    handler.removeCallbacks(timeout);
                }
                player.voutTimeout = null;
                player.updateVideoLayout(mediaPlayer);
            } else {
                player.videoTrack = null;
                // After losing video, a check is scheduled only when active and started, and only
                // if video existed before or no timeout is pending.
                if (state.isActive() && player.playbackStarted && (hadVideo || player.voutTimeout == null)) {
                    player.scheduleVoutCheck();
                }
            }
        }
    }
}
