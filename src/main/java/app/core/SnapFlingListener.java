package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fling listener of a snap helper: flings run as usual, and the helper's scroll listener snaps
 * once the list comes to rest.
 */
public abstract class SnapFlingListener extends RecyclerView.OnFlingListener {
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        return false;
    }
}
