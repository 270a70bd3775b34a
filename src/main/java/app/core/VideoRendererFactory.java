package app.core;

import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;

/**
 * The default renderers, with decoder fallback as given; its subclasses swap the plain video
 * renderer for their own.
 */
public class VideoRendererFactory extends DefaultRenderersFactory {
    public VideoRendererFactory(Context context, boolean enableDecoderFallback) {
        super(context);
        setEnableDecoderFallback(enableDecoderFallback);
    }
}
