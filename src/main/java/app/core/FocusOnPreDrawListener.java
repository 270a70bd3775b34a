/*
 * One-shot pre-draw callback that gives focus to a settings label just before the fragment's
 * layout draws. It calls SettingsFragment.unbindPreDraw on every run. Focus is requested only when
 * the fragment still shows the same root view and is not on its first run, and the label is
 * selected, shown and laid out with a non-zero size.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public final class FocusOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final SettingsFragment host;
    public final View anchor;
    public final TextView label;

    public FocusOnPreDrawListener(SettingsFragment settingsFragment, View view, TextView textView) {
        this.host = settingsFragment;
        this.anchor = view;
        this.label = textView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        SettingsFragment settingsFragment = this.host;
        View view = this.label;
        boolean shouldFocus = false;
        if (settingsFragment.getView() == this.anchor && !settingsFragment.isFirstRun) {
            if (view.isSelected() && this.anchor.isAttachedToWindow() && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
                shouldFocus = true;
            }
        }
        // Called before requestFocus and whatever the checks decided.
        settingsFragment.unbindPreDraw();
        if (shouldFocus) {
            view.requestFocus();
        }
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
