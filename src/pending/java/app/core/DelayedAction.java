/*
 * Runnable that performs one deferred player action chosen by kind. Kind 0 clears resizeScheduled
 * and then updates the video output size from mediaPlayer; 1 refreshes surfaces; 2 runs
 * afterMediaReady; and any other kind stops the player.
 */
package app.core;

public final class DelayedAction implements Runnable {
    public final int kind;
    public final VlcPlayer2 player;

    public DelayedAction(VlcPlayer2 vlcPlayer2, int i) {
        this.kind = i;
        this.player = vlcPlayer2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VlcPlayer2 vlcPlayer2 = this.player;
                vlcPlayer2.resizeScheduled = false;
                vlcPlayer2.updateVoutSize(vlcPlayer2.mediaPlayer);
                return;
            case 1:
                this.player.refreshSurfaces();
                return;
            case 2:
                this.player.afterMediaReady();
                return;
            default:
                this.player.stop();
                return;
        }
    }
}
