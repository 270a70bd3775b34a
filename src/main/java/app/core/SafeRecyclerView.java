/*
 * RecyclerView that lets its DashboardFragment owner steer focus: it declines to scroll a child
 * into view while the first row is focused or the player container is visible, and offers each key
 * event to the owner's D-pad handling before its own.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SafeRecyclerView extends RecyclerView {
    public final DashboardFragment owner;

    public SafeRecyclerView(Context context, DashboardFragment dashboardFragment) {
        super(context, null);
        this.owner = dashboardFragment;
    }

    /**
     * Returning false skips the scroll that bringing the rect on screen would cause; a visibility
     * of 0 is View.VISIBLE.
     */
    @Override
    public final boolean requestChildRectangleOnScreen(View view, Rect rect, boolean z) {
        DashboardFragment dashboardFragment = this.owner;
        if (DashboardFragment.isFirstRowFocused(dashboardFragment)) {
            return false;
        }
        View view2 = dashboardFragment.playerContainer;
        if (view2 != null && (view2 == null ? null : view2).getVisibility() == 0) {
            return false;
        }
        return super.requestChildRectangleOnScreen(view, rect, z);
    }

    // The D-pad moves between the dashboard's rows by its own rules (DashboardFragment.handleDpadKey)
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return owner.handleDpadKey(event) || super.dispatchKeyEvent(event);
    }
}
