package com.renmerix.mooda.tv.activities

// Why the VLC fallback of the film player gave up, read from the VLC player's failure message
enum class VlcFallbackTerminalErrorType {
    PLAYBACK_FAILED,
    INITIALIZATION_FAILED,
    NO_VIDEO_OUTPUT,
    VIDEO_OUTPUT_FAILED,
    INVALID_URL,
    UNKNOWN
}
