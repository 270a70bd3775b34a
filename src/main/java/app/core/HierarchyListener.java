package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Styles each row a dialog's list adds after it is shown, as the rows already shown were styled
 * (kind 0 for the glossy dialogs, 1 for ThemeHelper.applyDialogStyle).
 */
public final class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public final int kind;

    public HierarchyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        ThemeHelper.applyTvStyleIfEnabled(child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
