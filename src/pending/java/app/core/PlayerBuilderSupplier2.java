/*
 * Supplier whose get calls one of nine static methods with the stored Context, picked by variant:
 * 0 to 2 go to DefaultPreloadManager.Builder, 3 to 7 and any other value to ExoPlayer.Builder.
 */
package app.core;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager;

public final class PlayerBuilderSupplier2 implements Supplier {
    public final int variant;
    public final Context context;

    public PlayerBuilderSupplier2(Context context, int i) {
        this.variant = i;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Each call's result is returned as Object, so callers must cast to what the chosen method
        // produces; values outside 0 to 7, negatives included, take the default branch.
        switch (this.variant) {
            case 0:
                return DefaultPreloadManager.Builder.ad(this.context);
            case 1:
                return DefaultPreloadManager.Builder.ab(this.context);
            case 2:
                return DefaultPreloadManager.Builder.ae(this.context);
            case 3:
                return ExoPlayer.Builder.ab(this.context);
            case 4:
                return ExoPlayer.Builder.ae(this.context);
            case 5:
                return ExoPlayer.Builder.ad(this.context);
            case 6:
                return ExoPlayer.Builder.au(this.context);
            case 7:
                return ExoPlayer.Builder.al(this.context);
            default:
                return ExoPlayer.Builder.ak(this.context);
        }
    }
}
