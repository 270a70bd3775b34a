/*
 * Builds the usual video renderers through VideoRendererFactory, then swaps the first plain
 * MediaCodecVideoRenderer it added for a ColorAwareVideoRenderer configured with the codecMode
 * given at construction. Renderers already in the list before the call, and subclasses of
 * MediaCodecVideoRenderer, are left as they are.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class CodecAwareRendererFactory extends VideoRendererFactory {

    /**
     * Passed unchanged to each ColorAwareVideoRenderer this factory creates.
     */
    public final int codecMode;

    public CodecAwareRendererFactory(final Context context, final int codecMode, final boolean flag) {
        super(context, flag);
        this.codecMode = codecMode;
    }

    @Override
    public final void buildVideoRenderers(final Context context, final int extensionRendererMode, final MediaCodecSelector mediaCodecSelector, final boolean enableDecoderFallback, final Handler eventHandler, final VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, final ArrayList out) {

        // Size before the super call, so the scan below covers only renderers appended by it; for
        // example, 2 entries before and 4 after means indexes 2 and 3 are scanned.
        final int length = out.size();
        super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);

        // Find the first newly added renderer that is a plain MediaCodecVideoRenderer
        final Iterator iterator = RangesKt.until(length, out.size()).iterator();
        Object found = null;
        while (iterator.hasNext()) {
            final Object element = iterator.next();

            if (out.get(((Number) element).intValue()).getClass().equals(MediaCodecVideoRenderer.class)) {
                found = element;
                break;
            }
        }

        final Integer rendererIndex = (Integer) found;

        // If super added no such renderer, the list is left unchanged; otherwise the replacement
        // takes the same slot, so renderer order is kept.
        if (rendererIndex != null) {
            out.set(rendererIndex, new ColorAwareVideoRenderer(context, this.getCodecAdapterFactory(), mediaCodecSelector, allowedVideoJoiningTimeMs, enableDecoderFallback, eventHandler, eventListener, this.codecMode));
        }
    }
}
