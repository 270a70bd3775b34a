package app.core;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.RendererCapabilities;

/** Exposes the capabilities of a wrapped renderer, routing format support through the owning renderer. */
public final class RendererCapabilitiesWrapper implements RendererCapabilities {
    
    public final ForwardingCapabilityRenderer renderer;
    public final RendererCapabilities delegate;
    
    public RendererCapabilitiesWrapper(ForwardingCapabilityRenderer renderer) {
        this.renderer = renderer;
        // The delegate is captured once. getName, getTrackType and supportsMixedMimeTypeAdaptation
        // keep using it, while clearListener and setListener read renderer.rendererCapabilities
        // afresh on each call.
        this.delegate = renderer.rendererCapabilities;
    }
    
    /**
     * Returns the name of the wrapped capabilities.
     */
    @Override
    public final String getName() {
        return delegate.getName();
    }
    
    /**
     * Returns the track type of the wrapped capabilities.
     */
    @Override
    public final int getTrackType() {
        return delegate.getTrackType();
    }
    
    /**
     * Returns the format support as reported by the owning renderer.
     *
     * @param format The format.
     * @return The extent to which the format is supported.
     * @throws ExoPlaybackException If an error occurs.
     */
    @Override
    public final int supportsFormat(Format format) throws ExoPlaybackException {
        ForwardingCapabilityRenderer renderer = this.renderer;
        // Support comes from the owning renderer, not from delegate, so it can differ from what
        // the wrapped capabilities report.
        return renderer.getFormatSupport(format);
    }
    
    /**
     * Returns the extent to which the wrapped capabilities support adaptation between supported
     * formats that have different MIME types.
     *
     * @return The extent to which adaptation between formats with different MIME types is supported.
     * @throws ExoPlaybackException If an error occurs.
     */
    @Override
    public final int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
        return delegate.supportsMixedMimeTypeAdaptation();
    }
    
    /** Clears the listener on the owning renderer's capabilities. */
    @Override
    public final void clearListener() {
        renderer.rendererCapabilities.clearListener();
    }
    
    /** Sets a listener to which changes to support can be notified. */
    @Override
    public final void setListener(RendererCapabilities.Listener listener) {
        
        ForwardingCapabilityRenderer renderer = this.renderer;
        // The listener is wrapped together with the owning renderer rather than passed straight
        // through.
        renderer.rendererCapabilities.setListener(
            new QueryAction(16, listener, renderer)
        );
    }
    
}
