/*
 * Thin static wrappers around the Android media metrics builders and one AttachedSurfaceControl
 * call, so each platform API is reached from one place. Each factory returns a fresh, unconfigured
 * builder. Each setter writes one field on a builder the caller already holds and returns nothing,
 * so the caller passes the same builder to each setter in turn.
 */
package app.core;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

/**
 * Utility class holding builder factories and setters for the media metrics classes.
 */
public abstract class MediaMetricsBuilders {
    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder newPlaybackStateBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * trackType goes straight to the TrackChangeEvent.Builder constructor; no setter here changes
     * it afterwards.
     */
    public static TrackChangeEvent.Builder newTrackChangeBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int streamSource) {
        builder.setStreamSource(streamSource);
    }

    public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long bytesRead) {
        builder.setNetworkBytesRead(bytesRead);
    }

    /**
     * Together with setTrackStateOn, this picks one of the two TrackChangeEvent track-state
     * constants; whichever of the two is called last on a builder wins.
     */
    public static void setTrackStateOff(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }

    public static void applyVideoFrameRate(TrackChangeEvent.Builder builder, float frameRate) {
        builder.setVideoFrameRate(frameRate);
    }

    public static void applyChangeReason(TrackChangeEvent.Builder builder, int reason) {
        builder.setTrackChangeReason(reason);
    }

    /**
     * The transaction is handed to the platform to apply with the control's next draw rather than
     * at once.
     */
    public static void drawSurfaceTransaction(AttachedSurfaceControl control, SurfaceControl.Transaction transaction) {
        control.applyTransactionOnDraw(transaction);
    }

    public static void setTrackStateOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }
}
