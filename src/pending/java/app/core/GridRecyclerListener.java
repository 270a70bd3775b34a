/*
 * RecyclerView hook tied to a RecyclerHost that inspects the RecyclerView it is attached to.
 */
package app.core;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridRecyclerListener extends RecyclerViewHook {
    public final RecyclerHost owner;

    public GridRecyclerListener(RecyclerHost host) {
        this.owner = host;
        ArgChecks.check(null);
        ArgChecks.check(null);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView view) {
        // Acts only when the adapter is a TileAdapter and the layout manager is a
        // GridLayoutManager. With any other combination the method returns without effect.
        if ((view.getAdapter() instanceof TileAdapter) && (view.getLayoutManager() instanceof GridLayoutManager)) {
            TileAdapter adapter = (TileAdapter) view.getAdapter();
            GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
            this.owner.getClass();
            throw null;
        }
    }
}
