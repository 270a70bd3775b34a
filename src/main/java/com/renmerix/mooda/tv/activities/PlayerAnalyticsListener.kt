/*
 * Listens to analytics events from a single ExoPlayer and uses rendered video frames as a playback
 * heartbeat. Every callback first checks that this player is still the activity's current one, so
 * a replaced player's events are ignored.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import app.core.StringUtils2

class PlayerAnalyticsListener(
    private val activity: MainActivity,
    private val player: ExoPlayer
) : AnalyticsListener {
    override fun onAudioDecoderInitialized(
        eventTime: AnalyticsListener.EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        if (activity.player != player) return
        StringUtils2.contains(decoderName, "ffmpeg", true)
    }

    override fun onVideoFrameProcessingOffset(
        eventTime: AnalyticsListener.EventTime,
        totalProcessingOffsetUs: Long,
        frameCount: Int
    ) {
        // A tick is recorded only when at least one frame was processed and time-shift is off.
        if (activity.player != player || frameCount <= 0 || activity.timeShiftActive) return
        MainActivity.recordPlaybackTick(activity)
    }
}
