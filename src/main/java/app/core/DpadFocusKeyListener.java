/*
 * Key listener with two modes chosen by kind. Mode 0 takes over the Back key (keycode 4): it
 * consumes the press and runs the callback only on release. Any other mode judges D-pad Up (19)
 * and Down (20) on a grid. It finds the focused item's adapter position in the RecyclerView
 * supplied by recyclerProvider, and it returns true only when the press would move past the grid's
 * top or bottom row.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class DpadFocusKeyListener implements View.OnKeyListener {

    public final int kind;
    public final Function0 recyclerProvider;

    /**
     * The lambda must be a Function0, and in the non-zero mode it must return a RecyclerView,
     * since each use casts its result.
     */
    public DpadFocusKeyListener(Lambda lambdaBase, int i) {
        this.kind = i;
        this.recyclerProvider = (Function0) lambdaBase;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = this.kind;
        Function0 function0 = this.recyclerProvider;
        switch (i2) {
            case 0:
                if (i != 4) {
                    return false;
                }
                // Consuming ACTION_DOWN keeps the default Back handling from running, and the
                // callback then fires once on ACTION_UP.
                if (keyEvent.getAction() == 0) {
                    return true;
                }
                if (keyEvent.getAction() == 1) {
                    function0.invoke();
                    return true;
                }
                return false;
            default:
                View view2 = null;
                // Only key-down events are judged; releases and repeats of other actions pass
                // through.
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) function0.invoke()).getLayoutManager();
                GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
                if (gridLayoutManager == null) {
                    return false;
                }
                View focussed = ((RecyclerView) function0.invoke()).findFocus();
                if (focussed == null) {
                    return false;
                }
                // walk up to the direct child of the RecyclerView
                while (focussed != null) {
                    if (Intrinsics.areEqual(focussed.getParent(), function0.invoke())) {
                        view2 = focussed;
                        break;
                    }
                    ViewParent parent = focussed.getParent();
                    focussed = parent instanceof View ? (View) parent : null;
                }
                // Focus that is not under this RecyclerView leaves view2 null, and the key passes
                // through.
                if (view2 == null) {
                    return false;
                }
                int childAdapterPosition = ((RecyclerView) function0.invoke()).getChildAdapterPosition(view2);
                // -1 is RecyclerView.NO_POSITION, for a child that is not bound to an adapter
                // position.
                if (childAdapterPosition == -1) {
                    return false;
                }
                int i3 = gridLayoutManager.getSpanCount();
                // A span count below 1 is treated as 1, so the row arithmetic below still holds.
                int i4 = i3 < 1 ? 1 : i3;
                RecyclerView.Adapter adapter = ((RecyclerView) function0.invoke()).getAdapter();
                int itemCount = adapter != null ? adapter.getItemCount() : 0;
                // Down is consumed when the position one row below is past the end. For example,
                // with 4 spans and 10 items, positions 6 to 9 qualify, since 6+4=10. Keys other
                // than Up and Down return false.
                if (i != 19) {
                    return i == 20 && childAdapterPosition + i4 >= itemCount;
                }
                // Up is consumed only in the first row: positions 0 to 3 when there are 4 spans.
                return childAdapterPosition < i4;
        }
    }
}
