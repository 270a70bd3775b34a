package app.core;

/**
 * Why live playback was seen stalling or failing, first and latest, in a PlaybackSnapshot; the
 * error report sends the stall kinds and player errors.
 */
public enum StallCause {
    BUFFERING_TIMEOUT,
    TRANSPORT_STALLED,
    STREAM_ENDED,
    PLAYER_ERROR
}
