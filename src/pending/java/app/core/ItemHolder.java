package app.core;

import android.view.View;

/**
 * Adds nothing to BaseViewHolder beyond being its own holder type.
 */
public final class ItemHolder extends BaseViewHolder {
    public ItemHolder(View view) {
        super(view);
    }
}
