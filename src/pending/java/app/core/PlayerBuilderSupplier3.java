/*
 * Supplies a builder made from the stored MediaSource factory. Kind 0 calls a factory method on
 * DefaultPreloadManager.Builder; kinds 1 to 3 and any other kind each call a different factory
 * method on ExoPlayer.Builder, so one class can serve several supplier roles.
 */
package app.core;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerBuilderSupplier3 implements ValueSupplier {
    public final int kind;
    public final MediaSource.Factory factory;

    public PlayerBuilderSupplier3(MediaSource.Factory factory, int i) {
        this.kind = i;
        this.factory = factory;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return DefaultPreloadManager.Builder.ac(this.factory);
            case 1:
                return ExoPlayer.Builder.aj(this.factory);
            case 2:
                return ExoPlayer.Builder.ap(this.factory);
            case 3:
                return ExoPlayer.Builder.ac(this.factory);
            default:
                return ExoPlayer.Builder.ah(this.factory);
        }
    }
}
