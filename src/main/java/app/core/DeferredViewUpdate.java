/*
 * Stores every argument of a focus-restore call so the call can run later as a Runnable, then
 * passes them to SeriesCategoryAdapter.restoreFocus along with a fixed trailing 24.
 */
package app.core;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DeferredViewUpdate
implements Runnable {
    public final ValueFunction target;
    public final View anchor;
    public final View view;
    public final RecyclerView list;
    public final int position;
    public final boolean enabled;
    public final int mode;
    public final SeriesCategoryAdapter owner;
    public final String tag;

    /**
     * Constructor parameters are in a different order from the field declarations: n becomes mode,
     * focusCallback becomes target, view2 becomes anchor, string becomes tag and n2 becomes
     * position.
     */
    public DeferredViewUpdate(int n, SeriesCategoryAdapter seriesCategoryAdapter, RecyclerView recyclerView, View view, ValueFunction focusCallback, boolean bl, View view2, String string, int n2) {
        this.mode = n;
        this.target = focusCallback;
        this.owner = seriesCategoryAdapter;
        this.list = recyclerView;
        this.view = view;
        this.enabled = bl;
        this.anchor = view2;
        this.tag = string;
        this.position = n2;
    }

    @Override
    public final void run() {
        int n = this.mode;
        // The cast always holds, because the constructor only accepts a ValueFunction for this
        // field.
        ValueFunction focusCallback = (ValueFunction)this.target;
        SeriesCategoryAdapter seriesCategoryAdapter = this.owner;
        int n2 = this.position;
        // Every run passes the same stored values plus the constant 24, so running the Runnable
        // more than once repeats the identical call.
        SeriesCategoryAdapter.restoreFocus(n, seriesCategoryAdapter, this.list, this.view, focusCallback, this.enabled, this.anchor, this.tag, n2, 24);
    }
}
