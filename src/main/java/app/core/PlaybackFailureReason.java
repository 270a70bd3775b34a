/*
 * Reasons a playback attempt can fail, from timeouts and stalls to player errors.
 */
package app.core;

public enum PlaybackFailureReason {
    UNKNOWN,
    BUFFERING_TIMEOUT,
    FIRST_FRAME_TIMEOUT,
    VIDEO_OUTPUT_STALLED,
    TRANSPORT_STALLED,
    STREAM_ENDED,
    PLAYER_ERROR;

}
