/*
 * Video renderer that builds the decoder's MediaFormat as its parent does, then asks the decoder
 * to convert the colour output for HLG or PQ input. Every other format passes through unchanged,
 * including formats with no colour info.
 */
package app.core;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;

import androidx.media3.common.ColorInfo;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class ColorAwareVideoRenderer extends OffsetVideoRenderer {
    @Override
    public final MediaFormat getMediaFormat(Format format, String str, MediaCodecVideoRenderer.CodecMaxValues codecMaxValues, float f, boolean z, int i) {
        MediaFormat mediaFormat = super.getMediaFormat(format, str, codecMaxValues, f, z, i);
        ColorInfo colorInfo = format.colorInfo;
        // For HLG or PQ input, ask the decoder for BT.709 SDR output
        if (colorInfo != null && colorInfo.colorTransfer == 7 || colorInfo != null && colorInfo.colorTransfer == 6) {
            // Standard, transfer and range are set on the format returned by the parent,
            // overwriting any values it already put under these keys.
            mediaFormat.setInteger("color-standard", 1);
            mediaFormat.setInteger("color-transfer", 3);
            mediaFormat.setInteger("color-range", 2);
            // color-transfer-request is a MediaFormat key from API 31 onward, so older devices
            // receive only the three keys above.
            if (Build.VERSION.SDK_INT >= 31) {
                mediaFormat.setInteger("color-transfer-request", 3);
            }
        }
        return mediaFormat;
    }

    public ColorAwareVideoRenderer(Context context, MediaCodecAdapter.Factory factory, MediaCodecSelector selector, long allowedJoiningTimeMs,
            boolean enableDecoderFallback, Handler handler, VideoRendererEventListener listener, int maxDroppedFrames) {
        super(context, factory, selector, allowedJoiningTimeMs, enableDecoderFallback, handler, listener, maxDroppedFrames);
    }
}
