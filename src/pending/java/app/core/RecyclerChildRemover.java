/*
 * Removes the RecyclerView child at an index after first dispatching its detach and clearing its
 * animation.
 */
package app.core;

import app.core.UV;
import app.core.Z80;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerChildRemover implements Z80, UV {
    public final RecyclerView recyclerView;

    public RecyclerChildRemover(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void removeChildAt(int i) {
        View childAt = this.recyclerView.getChildAt(i);
        // When there is no child at i, only removeViewAt runs.
        if (childAt != null) {
            this.recyclerView.dispatchChildDetached(childAt);
            childAt.clearAnimation();
        }
        this.recyclerView.removeViewAt(i);
    }
}
