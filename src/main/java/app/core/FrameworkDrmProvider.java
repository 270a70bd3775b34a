/*
 * Gives Media3 the platform DRM by passing every acquisition request, keyed by scheme UUID, to
 * FrameworkMediaDrm's default provider.
 */
package app.core;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;

import java.util.UUID;

public final class FrameworkDrmProvider implements ExoMediaDrm.Provider {
    @Override
    public final ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        return FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid);
    }
}
