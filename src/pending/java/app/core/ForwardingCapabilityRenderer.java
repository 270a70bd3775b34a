/*
 * Wraps another Media3 Renderer, forwarding calls to it through ForwardingRenderer, but reports a
 * RendererCapabilitiesWrapper built around this object as its capabilities. The wrapped renderer's
 * own capabilities are kept in rendererCapabilities. Subclasses must supply getFormatSupport.
 */
package app.core;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ForwardingRenderer;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;

public abstract class ForwardingCapabilityRenderer extends ForwardingRenderer {
    public final RendererCapabilities rendererCapabilities;
    public final RendererCapabilitiesWrapper capabilitiesWrapper;

    public ForwardingCapabilityRenderer(Renderer renderer) {
        super(renderer);
        // Read before the wrapper exists, so the inner renderer's capabilities stay reachable
        // after getCapabilities starts returning the wrapper.
        this.rendererCapabilities = renderer.getCapabilities();
        RendererCapabilitiesWrapper wrapper = new RendererCapabilitiesWrapper(this);
        this.capabilitiesWrapper = wrapper;
    }

    @Override
    public final RendererCapabilities getCapabilities() {
        return this.capabilitiesWrapper;
    }

    public abstract int getFormatSupport(Format format) throws ExoPlaybackException;
}
