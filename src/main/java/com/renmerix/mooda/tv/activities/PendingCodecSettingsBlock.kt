/*
 * Hands playback over to a newly initialised player engine and then resumes the pending channel
 * when it is still wanted. The handoff gate receives three lambdas: a currency check, a release
 * that stops the VLC player when one is present, and activity.initPlayer. After the handoff, and
 * again after a short wait, the same session, activity, channel and codec check must pass before
 * anything else happens, so a newer session takes over quietly.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import app.core.PlaybackErrorReporter
import app.core.VlcPlayer2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

suspend fun pendingCodecSettingsBlock(pendingChannel: Channel2?,
                                      resumePlayback: Boolean,
                                      activity: MainActivity,
                                      sessionId: Long,
                                      previousCodecId: String,
                                      usesVlc: VlcPlayer2?)
{
    // Cancellation is rethrown so the coroutine stops as usual. Any other exception is reported
    // and logged instead of being thrown to the caller.
    try
    {
        LiveEngineHandoffGate.run(
            isCurrent = {
                MainActivity.isPlaybackCurrent(sessionId, activity, pendingChannel, previousCodecId)
            },
            release = {
                usesVlc?.stop()
            },
            initialize = {
                activity.initPlayer()
            }
        )
        // The handoff may have finished after a newer session started, and in that case nothing is
        // resumed.
        if (!MainActivity.isPlaybackCurrent(sessionId, activity, pendingChannel, previousCodecId))
        {
            return
        }
        // Resuming needs a pending channel, a request to resume and an unlocked channel.
        if (pendingChannel != null && resumePlayback && !activity.isChannelLocked)
        {
            // The check is repeated after the 500 ms pause because the session or the lock can
            // change while the coroutine waits.
            delay(500L)
            if (MainActivity.isPlaybackCurrent(sessionId, activity, pendingChannel, previousCodecId) && !activity.isChannelLocked)
            {
                MainActivity.switchChannel(pendingChannel, activity)
            }
        }
        else MainActivity.debugLog("")
    }
    catch (e: CancellationException) { throw e }
    catch (e: Exception)
    {
        PlaybackErrorReporter.reportThrowable("playback", "codec_engine_handoff", e)
        MainActivity.debugLog("[CODEC] Engine handoff failed: ${e.javaClass.simpleName}")
    }
}
