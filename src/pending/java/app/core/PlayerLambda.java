/*
 * Wraps a VlcPlayer and a libVLC MediaPlayer as a no-argument Kotlin function that calls
 * updateVideoLayout with that player.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.videolan.libvlc.MediaPlayer;

public final class PlayerLambda extends Lambda implements Function0 {
    public final int switchId;
    public final MediaPlayer player;
    public final VlcPlayer owner;

    public PlayerLambda(VlcPlayer owner, MediaPlayer player, int i) {
        super(0);
        this.switchId = i;
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final Object invoke() {
        // switchId picks a branch, but case 0 and every other value make the same call and return
        // Unit.
        switch (this.switchId) {
            case 0:
                owner.updateVideoLayout(player);
                return Unit.INSTANCE;
            default:
                owner.updateVideoLayout(player);
                return Unit.INSTANCE;
        }
    }
}
