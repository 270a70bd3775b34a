package app.core;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves focus to the film card at position once it is laid out (PosterAdapter.moveFocus), retrying
 * each frame up to the adapter's limit. A newer move (another generation), another list or a
 * reordered row ends it. With deferred set, the focus callbacks the card's focus listener held
 * back run once the card has focus.
 */
public final class PendingFocusRunnable implements Runnable {
    public final int generation;
    public final PosterAdapter adapter;
    public final RecyclerView recyclerView;
    public final int position;
    public final int filmId;
    public final LinearLayoutManager layoutManager;
    public final boolean deferred;
    public final ChannelState2 attempts;

    public PendingFocusRunnable(int generation, PosterAdapter adapter, RecyclerView recyclerView, int position, int filmId, LinearLayoutManager layoutManager, boolean deferred, ChannelState2 attempts) {
        this.generation = generation;
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.position = position;
        this.filmId = filmId;
        this.layoutManager = layoutManager;
        this.deferred = deferred;
        this.attempts = attempts;
    }

    @Override
    public final void run() {
        PosterAdapter owner = this.adapter;
        if (owner.generation != this.generation || owner.recyclerView != this.recyclerView || this.recyclerView.getAdapter() != owner) {
            return;
        }
        Film film = (Film) ListUtils.getOrNull(this.position, owner.items);
        if (film == null || film.getId() != this.filmId) {
            owner.cancelPendingFocus();
            return;
        }
        View card = this.layoutManager.findViewByPosition(this.position);
        if (!this.recyclerView.isComputingLayout() && card != null && card.requestFocus()) {
            owner.pendingScrollRunnable = null;
            if (this.deferred) {
                owner.pendingFocus = false;
                owner.focusedPosition = this.position;
                ValueFunction posterListener = owner.posterListener;
                if (posterListener != null) {
                    posterListener.invoke(this.position);
                }
                owner.onItemClick.invoke(film);
            }
            return;
        }
        if (++this.attempts.value < owner.maxItems) {
            owner.handler.postDelayed(this, owner.frameDelayMs);
        } else {
            owner.cancelPendingFocus();
        }
    }
}
