/*
 * Supplier that calls one of four static SimpleBasePlayer methods, passing the stored state and
 * play-when-ready value. Modes 0, 1 and 2 each pick a fixed method, and every other mode falls
 * through to the default call.
 */
package app.core;

import androidx.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements Supplier {
    public final int mode;
    public final SimpleBasePlayer.State state;
    public final boolean playWhenReady;

    public PlayerStateSupplier(SimpleBasePlayer.State state, boolean z, int mode) {
        this.mode = mode;
        this.state = state;
        this.playWhenReady = z;
    }

    @Override
    public final Object get() {
        return switch (mode) {
            case 0 ->
                    SimpleBasePlayer.cd(state, playWhenReady);
            case 1 ->
                    SimpleBasePlayer.cc(state, playWhenReady);
            case 2 ->
                    SimpleBasePlayer.ck(state, playWhenReady);
            default ->
                    SimpleBasePlayer.ay(state, playWhenReady);
        };
    }
}
