package app.core;

import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

/**
 * Mode 0 uses ar and every other mode uses ao; apply's argument must be a Clock or the cast throws
 * ClassCastException.
 */
public final class PlayerBuilderFunction implements Transform {

    public final int mode;

    public final AnalyticsCollector collector;

    public PlayerBuilderFunction(AnalyticsCollector collector, int i) {
        this.mode = i;
        this.collector = collector;
    }

    // Both modes hand the collector and the clock to a builder helper; the mode picks which one.
    @Override // app.core.Transform
    public final Object apply(Object obj) {
        switch (this.mode) {
            case 0:
                return ExoPlayer.Builder.ar(this.collector, (Clock) obj);
            default:
                return ExoPlayer.Builder.ao(this.collector, (Clock) obj);
        }
    }
}
