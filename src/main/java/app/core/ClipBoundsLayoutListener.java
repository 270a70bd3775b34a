/*
 * Clips the dashboard list or refreshes its hint, depending on the mode fixed at construction.
 * Mode 0 keeps the list's clip rectangle in step with the top from computeAvailableHeight and
 * posts a task with that top. Every other mode updates the hint visibility and posts a focus
 * runnable. Both modes read the fragment's views and state when a layout change arrives.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

/**
 * Mode 0 keeps the dashboard list clipped below the computed top when the container's
 * height changes; any other mode re-applies the layout and posts a follow-up task.
 */
public final class ClipBoundsLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final DashboardFragment fragment;

    public ClipBoundsLayoutListener(DashboardFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChange(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
        switch (mode) {
            case 0: {
                DashboardFragment fragment = this.fragment;
                String tag1 = fragment.activeTag;
                SafeRecyclerView recyclerView = fragment.recyclerView;
                // Acts only for containerLayout2 when its bottom edge moved, a tag is active, the
                // list is laid out with a nonzero height, and the player container is visible.
                if (v == fragment.containerLayout2 && bottom != oldBottom && tag1 != null && recyclerView != null && recyclerView.getHeight() > 0 && fragment.playerContainer.getVisibility() == View.VISIBLE) {
                    int newTop = fragment.computeAvailableHeight();
                    Rect currentClip = recyclerView.getClipBounds();
                    // Avoids repeat work: a clip of (0, 120, 1080, 1800) on a 1080×1800 list with
                    // newTop 120 skips both setClipBounds and the post.
                    boolean needsUpdate = currentClip == null || currentClip.top != newTop || currentClip.right != recyclerView.getWidth() || currentClip.bottom != recyclerView.getHeight();
                    if (needsUpdate) {
                        recyclerView.setClipBounds(new Rect(0, newTop, recyclerView.getWidth(), recyclerView.getHeight()));
                        // Posting defers the follow-up until after this layout pass, using the tag
                        // and top captured now.
                        recyclerView.post(new DeferredTask2(recyclerView, fragment, tag1, newTop));
                    }
                }
                return;
            }
            default: {
                DashboardFragment fragment = this.fragment;
                fragment.updateHintVisibility();
                fragment.recyclerView.post(new DeferredFocusRunnable(fragment, 3));
                return;
            }
        }
    }
}
