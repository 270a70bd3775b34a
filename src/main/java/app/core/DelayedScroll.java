package app.core;

/**
 * Deferred update of a series screen. Kind 0 applies the favourite label text, with flag telling
 * whether the series is a favourite; kind 1 loads the shelf of the category with the given key.
 */
public final class DelayedScroll implements Runnable {
    public final ModernSeriesFragment owner;
    public final boolean flag;
    public final String text;
    public final int kind;

    public DelayedScroll(ModernSeriesFragment owner, boolean flag, String text, int kind) {
        this.owner = owner;
        this.flag = flag;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.setFavoriteLabel(this.text, this.flag);
                return;
            default:
                this.owner.loadShelf(this.text, this.flag);
        }
    }
}
