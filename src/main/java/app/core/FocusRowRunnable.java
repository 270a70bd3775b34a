/*
 * Moves keyboard focus onto a row of the catch-up list and tries one more time if that row's view
 * is not bound yet. Kind 0 checks that position is a valid index, then aims at the last item
 * rather than at position. If that item has no view holder, kind 0 focuses the RecyclerView and
 * posts a kind 1 runnable for the last item. Kind 1 focuses its exact position if the holder is
 * bound and otherwise stops. Both kinds return without acting once catchUpActive is false.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.ArrayList;

public final class FocusRowRunnable implements Runnable {
    /**
     * 0 marks the first attempt, which may post a retry, and any other value marks the single
     * retry.
     */
    public final int kind;
    public final MainActivity activity;
    public final int position;
    public final RecyclerView recyclerView;

    public FocusRowRunnable(MainActivity activity, int position, RecyclerView recyclerView, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.activity;
                if (activity.catchUpActive) {
                    int position = this.position;
                    if (position >= 0) {
                        ArrayList items = activity.catchUpItems;
                        if (position < items.size()) {
                            // From here the index returned by ArrayUtils.lastIndex is used.
                            // Position only had to pass the bounds check above.
                            int lastPosition = ArrayUtils.lastIndex(items);
                            RecyclerView recyclerView = this.recyclerView;
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(lastPosition);
                            View itemView;
                            if (holder != null) {
                                itemView = holder.itemView;
                            } else {
                                itemView = null;
                            }
                            if (itemView != null) {
                                itemView.requestFocus();
                            } else {
                                // Focusing the list keeps focus inside it while the row is not
                                // laid out. The posted kind 1 task then tries the row again when
                                // it runs.
                                recyclerView.requestFocus();
                                recyclerView.post(new FocusRowRunnable(activity, lastPosition, recyclerView, 1));
                            }
                        }
                    }
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                if (activity.catchUpActive) {
                    int position = this.position;
                    // Bounds are checked again because catchUpItems can change between the post
                    // and this run.
                    if (position >= 0 && position < activity.catchUpItems.size()) {
                        RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(position);
                        // There is no further retry, so an unbound holder leaves focus wherever
                        // the kind 0 pass put it.
                        if (holder != null) {
                            View itemView = holder.itemView;
                            if (itemView != null) {
                                itemView.requestFocus();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
