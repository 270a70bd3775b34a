package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the helper's list to its centre view when a scroll that moved it comes to rest.
 */
public final class SnapScrollListener extends RecyclerView.OnScrollListener {
    public final CenterSnapHelper helper;
    public boolean scrolled = false;

    public SnapScrollListener(CenterSnapHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.scrolled) {
            this.scrolled = false;
            this.helper.snapToTargetExistingView();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0 || dy != 0) {
            this.scrolled = true;
        }
    }
}
