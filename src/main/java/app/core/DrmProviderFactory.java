package app.core;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

/**
 * The DRM provider the players' media source factories get: the panel's streams and trailers are
 * not encrypted, so every item gets the manager that supports no DRM. The kind only tells the
 * call sites apart.
 */
public final class DrmProviderFactory implements DrmSessionManagerProvider {
    public final int kind;

    public DrmProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final DrmSessionManager get(MediaItem mediaItem) {
        return DrmSessionManager.DRM_UNSUPPORTED;
    }
}
