/*
 * Taps decoded PCM from a TeeAudioProcessor and turns the start of each buffer into maxChannels2
 * levels between 0.10 and 1. cacheRefreshing gates the work: buffers are dropped while it is true,
 * and it is set before posting ViewAction 17 to the UI thread.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.exoplayer.audio.TeeAudioProcessor
import app.core.ViewAction
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RadioPcmTap(private val activity: MainActivity) : TeeAudioProcessor.AudioBufferSink {
    override fun flush(sampleRate: Int, channelCount: Int, encoding: Int) = Unit
    override fun handleBuffer(buffer: ByteBuffer) {
        if (activity.cacheRefreshing || buffer.remaining() < 2) return
        val bands = activity.maxChannels2
        // A read-only view keeps its own position, so reading samples does not move the original
        // buffer. Samples are read as little-endian 16-bit values.
        val view = buffer.asReadOnlyBuffer().order(ByteOrder.LITTLE_ENDIAN)
        val levels =
            FloatArray(bands)
        // Each band averages the absolute level of up to 24 consecutive 16-bit samples
        repeat(bands) { i ->
            var sum = 0f
            var count = 0
            val maxSamples = 24
            while (view.remaining() >= 2 && count < maxSamples) {
                sum += kotlin.math.abs(view.short.toInt()) / 32768f
                count++
            }
            val energy = if (count == 0) 0f else sum / count
            // For example, an average of 0.25 gives 0.10 + 0.6 = 0.70, while 0.5 gives 1.30 and is
            // clamped to 1. Bands that find no samples stay at 0.10.
            levels[i] = (0.10f + (energy * 2.4f)).coerceIn(0.10f, 1f)
        }
        if (!activity.cacheRefreshing) {
            activity.cacheRefreshing = true
            activity.runOnUiThread(ViewAction(17, activity, levels))
        }
    }
}
