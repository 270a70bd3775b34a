/*
 * LinearLayoutManager that sizes extra layout space from a RecyclerHost's view and scrolls with a
 * new L20 scroller for each request.
 */
package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothScrollLayoutManager extends LinearLayoutManager {
    public final RecyclerHost owner;
    /**
     * 0 makes af use the host view's width; any other value makes it use the height.
     */
    public final int orientation;

    public SmoothScrollLayoutManager(RecyclerHost owner, int layoutMode, int orientation) {
        super(layoutMode);
        this.owner = owner;
        this.orientation = orientation;
    }

    @Override
    public final void af(kW state, int[] extraLayoutSpace) {
        // Both slots get the same full length; for example, orientation 0 and a 1920-pixel-wide
        // host give [1920, 1920].
        int orientation = this.orientation;
        RecyclerHost owner = this.owner;
        if (orientation == 0) {
            extraLayoutSpace[0] = owner.hostView.getWidth();
            extraLayoutSpace[1] = owner.hostView.getWidth();
        } else {
            extraLayoutSpace[0] = owner.hostView.getHeight();
            extraLayoutSpace[1] = owner.hostView.getHeight();
        }
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, kW state, int position) {
        // Each call builds a fresh scroller aimed at position; state is not read.
        RecyclerView.SmoothScroller scroller = new L20(recyclerView.getContext());
        scroller.setTargetPosition(position);
        this.startSmoothScroll(scroller);
    }
}
