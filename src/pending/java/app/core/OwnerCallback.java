/*
 * Relays index changes and scroll offsets from the base callback to static update methods on the
 * HelperTextView it was created for.
 */
package app.core;

public final class OwnerCallback extends StateCallbackBase {
    public final HelperTextView owner;

    public OwnerCallback(HelperTextView owner) {
        super(owner, 5);
        this.owner = owner;
    }

    @Override
    public final void onIndexChanged(int index) {
        HelperTextView.updateIndex(this.owner, index);
    }

    @Override
    public final void onScrolled(int dx) {
        HelperTextView.updateScroll(this.owner, dx);
    }
}
