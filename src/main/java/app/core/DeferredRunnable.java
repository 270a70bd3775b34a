/*
 * Runnable that carries every argument of one focus-restoring call and replays it later through
 * SeriesCategoryAdapter.restoreFocus. Both branches of run make the same call with the same
 * fields, and the stored position is reduced by one before it is passed.
 */
package app.core;


import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DeferredRunnable implements Runnable {

    public final int kind;

    /**
     * Stored position; run passes it to restoreFocus as position - 1, so a stored 3 arrives as 2.
     */
    public final int position;

    public final int offset;

    public final SeriesCategoryAdapter owner;

    public final RecyclerView recyclerView;

    public final View view;

    public final ValueFunction callback;

    public final boolean flag;

    public final View anchorView;

    public final String text;

    public final int count;

    /**
     * callback must be a ValueFunction because run casts it back. kind is the last parameter, not
     * the first.
     */
    public DeferredRunnable(int position, int offset, SeriesCategoryAdapter seriesCategoryAdapter, RecyclerView recyclerView, View view, ValueFunction focusCallback, boolean z, View view2, String str, int count, int kind) {
        this.kind = kind;
        this.position = position;
        this.offset = offset;
        this.owner = seriesCategoryAdapter;
        this.recyclerView = recyclerView;
        this.view = view;
        // Stored under the general ValueFunction type; run casts it back to ValueFunction before
        // the call.
        this.callback = focusCallback;
        this.flag = z;
        this.anchorView = view2;
        this.text = str;
        this.count = count;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = this.position;
                // restoreFocus takes the offset first and the adjusted position last, an order
                // that differs from this class's constructor.
                SeriesCategoryAdapter.restoreFocus(this.offset, this.owner, this.recyclerView, this.view, (ValueFunction) this.callback, this.flag, this.anchorView, this.text, this.count, i - 1);
                break;
            default:
                int i2 = this.position;
                SeriesCategoryAdapter.restoreFocus(this.offset, this.owner, this.recyclerView, this.view, (ValueFunction) this.callback, this.flag, this.anchorView, this.text, this.count, i2 - 1);
                break;
        }
    }
}
