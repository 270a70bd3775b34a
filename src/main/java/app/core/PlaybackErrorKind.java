package app.core;

/**
 * What a playback failure comes down to. The native classifier answers an ordinal, so the order
 * is fixed: UNKNOWN first, then network, server, access, content, decoding and output faults.
 */
public enum PlaybackErrorKind {
    UNKNOWN,
    NETWORK_TIMEOUT,
    SERVER_UNAVAILABLE,
    AUTHORIZATION,
    MISSING_CONTENT,
    SOURCE_UNAVAILABLE,
    MALFORMED_CONTENT,
    FORMAT_UNSUPPORTED,
    DECODER_FAILURE,
    AUDIO_OUTPUT_FAILURE,
    VIDEO_OUTPUT_FAILURE,
    PROTECTED_CONTENT,
}
