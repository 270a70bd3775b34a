/*
 * Lets the parent factory build its video renderers, then replaces the first newly added renderer
 * whose class is exactly MediaCodecVideoRenderer. The replacement is an OffsetVideoRenderer built
 * from the same arguments plus maxDroppedFrames.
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

public final class CustomVideoRendererFactory extends VideoRendererFactory {
    public final int maxDroppedFrames;

    public CustomVideoRendererFactory(Context context, int i, boolean z) {
        super(context, z);
        this.maxDroppedFrames = i;
    }

    @Override
    public final void buildVideoRenderers(Context context, int i, MediaCodecSelector mediaCodecSelector, boolean z, Handler handler, VideoRendererEventListener videoRendererEventListener, long j, ArrayList arrayList) {
        Object obj;
        // The size taken before the super call marks where this call's renderers begin, so entries
        // already in the shared list are never replaced. For example, a size of 2 that grows to 3
        // means only index 2 is scanned.
        int size = arrayList.size();
        super.buildVideoRenderers(context, i, mediaCodecSelector, z, handler, videoRendererEventListener, j, arrayList);
        Iterator it = RangesKt.until(size, arrayList.size()).iterator();
        // Find the first newly added renderer that is a plain MediaCodecVideoRenderer
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            // The class must match exactly, so subclasses of MediaCodecVideoRenderer stay in
            // place.
            if (arrayList.get(((Number) obj).intValue()).getClass().equals(MediaCodecVideoRenderer.class)) {
                break;
            }
        }
        Integer num = (Integer) obj;
        // When nothing matched, the list stays as the parent built it.
        if (num != null) {
            arrayList.set(num.intValue(), new OffsetVideoRenderer(context, getCodecAdapterFactory(), mediaCodecSelector, j, z, handler, videoRendererEventListener, this.maxDroppedFrames));
        }
    }
}
