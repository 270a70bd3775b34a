/*
 * Forwards every RecyclerView adapter change notification (whole-set change, range change, insert,
 * move, remove) to the owning DashboardFragment's scheduleReveal, so any data change gets the same
 * response; it acts only once registered on an adapter.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    public final DashboardFragment owner;

    public AdapterChangeObserver(DashboardFragment dashboardFragment) {
        this.owner = dashboardFragment;
    }

    @Override
    public final void onChanged() {
        this.owner.scheduleReveal();
    }

    @Override
    public final void onItemRangeChanged(int i, int i2) {
        // Positions and counts are ignored, so a one-item change and a full reset are handled
        // alike.
        this.owner.scheduleReveal();
    }

    @Override
    public final void onItemRangeInserted(int i, int i2) {
        this.owner.scheduleReveal();
    }

    @Override
    public final void onItemRangeMoved(int i, int i2, int i3) {
        this.owner.scheduleReveal();
    }

    @Override
    public final void onItemRangeRemoved(int i, int i2) {
        this.owner.scheduleReveal();
    }
}
