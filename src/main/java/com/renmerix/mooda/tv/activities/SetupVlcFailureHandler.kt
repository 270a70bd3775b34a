/*
 * Maps a VLC error message to a VlcFallbackTerminalErrorType and reports it to the film activity
 * as a vlc failure.
 */
package com.renmerix.mooda.tv.activities

class SetupVlcFailureHandler(private val activity: MoviePlayerActivity, private val seekPosition: Long?) : (String) -> Unit {
                override fun invoke(error: String) {
                    // Callbacks from a superseded session are dropped; seekPosition serves as the
                    // session id for both this check and the report.
                    if (!activity.isSessionCurrent(seekPosition)) return
                    // Matching is on the exact text, so any other message, even one differing only
                    // in casing, becomes UNKNOWN.
                    val errorType = when (error) {
                        "VLC content playback failed" -> VlcFallbackTerminalErrorType.PLAYBACK_FAILED
                        "VLC content initialization failed" -> VlcFallbackTerminalErrorType.INITIALIZATION_FAILED
                        "VLC content no video output" -> VlcFallbackTerminalErrorType.NO_VIDEO_OUTPUT
                        "VLC content video output failed" -> VlcFallbackTerminalErrorType.VIDEO_OUTPUT_FAILED
                        "Invalid content URL" -> VlcFallbackTerminalErrorType.INVALID_URL
                        else -> VlcFallbackTerminalErrorType.UNKNOWN
                    }
                    activity.handleFailure(engine = "vlc", sessionId = seekPosition, errorType = errorType)
                }
            }
