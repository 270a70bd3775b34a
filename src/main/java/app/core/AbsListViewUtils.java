/*
 * Static helpers that pass reads and writes of a list view's selected-child-enabled flag straight
 * through to the view.
 */
package app.core;

import android.widget.AbsListView;

public abstract class AbsListViewUtils {
    public static boolean isSelectedChildEnabled(AbsListView absListView) {
        return absListView.isSelectedChildViewEnabled();
    }

    public static void setSelectedChildEnabled(AbsListView absListView, boolean z) {
        absListView.setSelectedChildViewEnabled(z);
    }
}
