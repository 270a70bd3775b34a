package app.core;

import kotlin.ranges.RangesKt;
import android.content.Context;
import android.os.Handler;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.nio.ByteBuffer;

/**
 * Shifts the playback position the renderer sees by a fixed offset. A positive offset makes each
 * frame count as due sooner.
 */
public class OffsetVideoRenderer extends MediaCodecVideoRenderer {
    public final long offsetUs;

    public OffsetVideoRenderer(Context context, MediaCodecAdapter.Factory codecAdapterFactory, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, int offsetMs) {
        // The final argument is the dropped-frame count at which the listener is notified.
        super(context, codecAdapterFactory, mediaCodecSelector, allowedJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, 50);
        // clamp to +-2000 ms, round to 250 ms steps, convert to microseconds
        this.offsetUs = ((long) (RangesKt.coerceIn(offsetMs, -2000, 2000) / 250)) * 250 * 1000;
    }

    @Override
    public final boolean processOutputBuffer(long positionUs, long elapsedRealtimeUs, MediaCodecAdapter codec, ByteBuffer buffer, int bufferIndex, int bufferFlags, int sampleCount, long bufferPresentationTimeUs, boolean isDecodeOnlyBuffer, boolean isLastBuffer, Format format) throws ExoPlaybackException {
        long offset;
        long shifted;
        // Long.MIN_VALUE and C.TIME_UNSET, which is Long.MIN_VALUE + 1, are passed on unchanged.
        if (positionUs == Long.MIN_VALUE || positionUs == -9223372036854775807L) {
            shifted = positionUs;
        } else {
            // Clamped to ±2 s once more before use.
            offset = RangesKt.coerceIn(this.offsetUs, -2000000L, 2000000L);
            // shift the position without overflowing
            if (offset > 0 && positionUs > Long.MAX_VALUE - offset) {
                shifted = Long.MAX_VALUE;
            } else if (offset >= 0 || positionUs >= -9223372036854775806L - offset) {
                shifted = positionUs + offset;
            } else {
                // The floor is Long.MIN_VALUE + 2, so a shifted position never equals either of
                // the markers above.
                shifted = -9223372036854775806L;
            }
        }
        return super.processOutputBuffer(shifted, elapsedRealtimeUs, codec, buffer, bufferIndex, bufferFlags, sampleCount, bufferPresentationTimeUs, isDecodeOnlyBuffer, isLastBuffer, format);
    }
}
