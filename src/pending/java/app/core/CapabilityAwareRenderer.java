/*
 * Wraps a Renderer through ForwardingCapabilityRenderer and overrides only the format support
 * query, using a separate RendererCapabilities object for the MPEG-L2 decision.
 */
package app.core;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;

// Reports MPEG-L2 audio as unsupported when the given capabilities fully handle it.
public final class CapabilityAwareRenderer extends ForwardingCapabilityRenderer {

  public final RendererCapabilities capabilities;

  public CapabilityAwareRenderer(Renderer renderer, RendererCapabilities capabilities) {
    super(renderer);
    this.capabilities = capabilities;
  }

  @Override
  public final int getFormatSupport(Format format) throws ExoPlaybackException {
    // Two conditions are needed here: the MIME match and a FORMAT_HANDLED answer from
    // capabilities. If either fails, the query falls through.
    if (ObjectUtils.equal(format.sampleMimeType, "audio/mpeg-L2")
        && RendererCapabilities.getFormatSupport(capabilities.supportsFormat(format))
            == C.FORMAT_HANDLED) {
      return RendererCapabilities.create(C.FORMAT_UNSUPPORTED_TYPE);
    }
    // Every other format is answered by the inherited rendererCapabilities and not by this class's
    // capabilities field.
    return rendererCapabilities.supportsFormat(format);
  }
}
