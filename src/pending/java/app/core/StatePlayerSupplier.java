/*
 * Defers one read of a SimpleBasePlayer.State until get is called; kind chooses which static
 * SimpleBasePlayer method receives the state.
 */
package app.core;

import androidx.media3.common.SimpleBasePlayer;

public final class StatePlayerSupplier
implements z40 {
    /**
     * Values 0 to 6 each select one method, and any other value uses the last branch.
     */
    public final int kind;
    public final SimpleBasePlayer.State state;

    public StatePlayerSupplier(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        // The chosen method runs on every get call, and no result is cached.
        switch (this.kind) {
            case 0: {
                return SimpleBasePlayer.bl(this.state);
            }
            case 1: {
                return SimpleBasePlayer.bs(this.state);
            }
            case 2: {
                return SimpleBasePlayer.bh(this.state);
            }
            case 3: {
                return SimpleBasePlayer.cm(this.state);
            }
            case 4: {
                return SimpleBasePlayer.bg(this.state);
            }
            case 5: {
                return SimpleBasePlayer.af(this.state);
            }
            case 6: {
                return SimpleBasePlayer.an(this.state);
            }
            default: {
                return SimpleBasePlayer.ag(this.state);
            }
        }
    }
}
