/*
 * Drives focus feedback for views owned by a ModernSearchFragment, with the behaviour picked by
 * kind at construction. Kind 0 records the focused view and pendingFocus 1 on the owner, lifts or
 * enlarges the view and tints its background with the accent colour, then undoes all of this when
 * focus is lost. Any other kind only sets pendingFocus to 2 when focus is gained.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ModernSearchFragment owner;

    public FocusScaleListener(ModernSearchFragment modernSearchFragment, int kind) {
        this.kind = kind;
        this.owner = modernSearchFragment;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                ModernSearchFragment modernSearchFragment = this.owner;
                if (hasFocus) {
                    modernSearchFragment.firstFocusView = view;
                    modernSearchFragment.pendingFocus = 1;
                    if (modernSearchFragment.isPhoneLayout()) {
                        // Cancelling first keeps a running scale animation from overriding the
                        // fixed 1.0 scale; in phone layout, focus is shown by elevation instead of
                        // scaling.
                        view.animate().cancel();
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                        view.setElevation(10.0f);
                    } else {
                        view.animate().scaleX(1.05f).scaleY(1.05f).setDuration(150L).start();
                    }
                    Drawable background = view.getBackground();
                    if (background != null) {
                        background.setTint(modernSearchFragment.getAccentColor());
                    }
                } else {
                    if (modernSearchFragment.isPhoneLayout()) {
                        view.animate().cancel();
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                    } else {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start();
                    }
                    // Elevation is reset in both layouts, although only the phone branch raises
                    // it.
                    view.setElevation(0.0f);
                    Drawable background2 = view.getBackground();
                    if (background2 != null) {
                        // A null tint list drops the accent tint that was applied on focus gain.
                        background2.setTintList(null);
                    }
                }
                return;
            default:
                if (hasFocus) {
                    this.owner.pendingFocus = 2;
                    return;
                }
                return;
        }
    }
}
