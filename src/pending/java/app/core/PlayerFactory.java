/*
 * Supplier that builds a player-related object from one shared BandwidthMeter, with kind choosing
 * which builder call runs.
 */
package app.core;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;
import androidx.media3.exoplayer.upstream.BandwidthMeter;

public final class PlayerFactory implements Supplier {
    public final int kind;
    public final BandwidthMeter meter;

    public PlayerFactory(BandwidthMeter bandwidthMeter, int i) {
        this.kind = i;
        this.meter = bandwidthMeter;
    }

    @Override
    public final Object get() {
        // Kind 0 goes to the DefaultPreloadManager builder, kind 1 to ExoPlayer.Builder.at, and
        // any other value to ExoPlayer.Builder.ai.
        switch (this.kind) {
            case 0:
                return DefaultPreloadManager.Builder.aa(this.meter);
            case 1:
                return ExoPlayer.Builder.at(this.meter);
            default:
                return ExoPlayer.Builder.ai(this.meter);
        }
    }
}
