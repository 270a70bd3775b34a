/*
 * Wraps a renderer so that it claims only MPEG Layer II audio. That MIME type is passed to the
 * wrapped capabilities for a real answer. Every other format gets capabilities built from 0, which
 * Media3 reads as an unsupported type.
 */
package app.core;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;

public final class MpegLayer2Renderer extends ForwardingCapabilityRenderer {

    public MpegLayer2Renderer(Renderer renderer) {
        super(renderer);
    }

    @Override
    public final int getFormatSupport(Format format) throws ExoPlaybackException {
        return ObjectUtils.equal(format.sampleMimeType, "audio/mpeg-L2")
                ? this.rendererCapabilities.supportsFormat(format)
                : RendererCapabilities.create(0);
    }
}
