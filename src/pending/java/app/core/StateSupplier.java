/*
 * Defers one of three static SimpleBasePlayer calls on a captured State and index until get is
 * called; kind selects which call runs.
 */
package app.core;

import androidx.media3.common.SimpleBasePlayer;

public final class StateSupplier implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;
    public final int index;

    /**
     * Argument order is state, index, kind, so the second int is the selector, not the first.
     */
    public StateSupplier(SimpleBasePlayer.State state, int i, int i2) {
        this.kind = i2;
        this.state = state;
        this.index = i;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.aw(this.state, this.index);
            case 1:
                return SimpleBasePlayer.bm(this.state, this.index);
            default:
                return SimpleBasePlayer.au(this.state, this.index);
        }
    }
}
