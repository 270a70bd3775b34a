package app.core;

import android.view.View;

/**
 * Focus listener of the end-icon delegates; kind picks the delegate type: 1 the clear-text icon,
 * 2 the drop-down menu.
 */
public final class FocusChangeListener2 implements View.OnFocusChangeListener {
    public final Object owner;
    public final int kind;

    public FocusChangeListener2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 1: {
                // The clear icon shows while the field is focused and holds text.
                ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) this.owner;
                delegate.animateEndIcon(delegate.isEditTextActive());
                return;
            }
            default: {
                // Focus activates the drop-down icon; losing it closes the popup flag.
                ExposedDropdownMenuDelegate delegate = (ExposedDropdownMenuDelegate) this.owner;
                delegate.dropdownTouched = hasFocus;
                delegate.refreshEndIcon();
                if (!hasFocus) {
                    delegate.setDropdownOpen(false);
                    delegate.ignoreNextClick = false;
                }
                return;
            }
        }
    }
}
