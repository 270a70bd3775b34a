/*
 * Supplies a builder object made from one renderers factory, with factoryType choosing the static
 * method: 0 uses DefaultPreloadManager.Builder.ag, 1 to 3 use ExoPlayer.Builder aa, af and aq, and
 * any other value uses ExoPlayer.Builder.an. Every get call passes the same factory to the chosen
 * method.
 */
package app.core;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerBuilderSupplier implements ObjectSupplier {
    public final RenderersFactory renderersFactory;
    public final int factoryType;

    public PlayerBuilderSupplier(final RenderersFactory renderersFactory, final int factoryType) {
        super();
        this.factoryType = factoryType;
        this.renderersFactory = renderersFactory;
    }

    @Override
    public final Object get() {
        switch (factoryType) {
            case 0: {
                return DefaultPreloadManager.Builder.ag(renderersFactory);
            }
            case 1: {
                return ExoPlayer.Builder.aa(renderersFactory);
            }
            case 2: {
                return ExoPlayer.Builder.af(renderersFactory);
            }
            case 3: {
                return ExoPlayer.Builder.aq(renderersFactory);
            }
            default: {
                return ExoPlayer.Builder.an(renderersFactory);
            }
        }
    }
}
