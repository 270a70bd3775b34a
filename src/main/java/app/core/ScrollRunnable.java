package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posted after a list dialog shows: scrolls its list to a position once the adapter is attached.
 */
public final class ScrollRunnable implements Runnable {
    public final RecyclerView list;
    public final int position;

    public ScrollRunnable(RecyclerView list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public final void run() {
        this.list.scrollToPosition(this.position);
    }
}
