/*
 * Key handler for grid RecyclerView items that detects a LEFT press on the leftmost column and
 * notifies the owning fragment. variant picks the fragment type: 0 casts to ModernSeriesFragment
 * and any other value to ModernVodFragment, so a mismatched fragment throws ClassCastException on
 * the first edge hit. The Boolean result is true only when the fragment was notified.
 */
package app.core;

import kotlin.jvm.internal.Lambda;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FocusKeyListener extends Lambda<Object> implements BinaryFunction {
    public final int variant;
    public final RecyclerView recyclerView;
    public final Fragment fragment;

    public FocusKeyListener(RecyclerView recyclerView, Fragment fragment, int i) {
        // Arity 2 matches invoke, which takes the item view and its KeyEvent.
        super(2);
        this.variant = i;
        this.recyclerView = recyclerView;
        this.fragment = fragment;
    }

    // A LEFT key press on the first grid column is handed to the fragment.
    @Override // app.core.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        boolean z;
        switch (this.variant) {
            case 0:
                View view = (View) obj;
                KeyEvent keyEvent = (KeyEvent) obj2;
                z = false;
                // Action 0 is ACTION_DOWN and key code 21 is DPAD_LEFT, so the release half of a
                // press is ignored and cannot notify a second time.
                if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 21) {
                    RecyclerView recyclerView = this.recyclerView;
                    int childPosition = recyclerView.getChildAdapterPosition(view);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    GridLayoutManager gridLayoutManager;
                    if (layoutManager instanceof GridLayoutManager) {
                        gridLayoutManager = (GridLayoutManager) layoutManager;
                    } else {
                        gridLayoutManager = null;
                    }
                    // Without a GridLayoutManager the column count falls back to 8.
                    int i = gridLayoutManager != null ? gridLayoutManager.getSpanCount() : 8;
                    // First column means the adapter position is divisible by the span: with span
                    // 4, positions 0, 4 and 8 qualify and 9 does not; NO_POSITION (-1) gives -1,
                    // not 0, for any span above 1.
                    if (childPosition % i == 0) {
                        ((ModernSeriesFragment) this.fragment).onLeftEdgeReached();
                        z = true;
                    }
                }
                break;
            default:
                View view2 = (View) obj;
                KeyEvent keyEvent2 = (KeyEvent) obj2;
                z = false;
                if (keyEvent2.getAction() == 0 && keyEvent2.getKeyCode() == 21) {
                    RecyclerView recyclerView2 = this.recyclerView;
                    int childPosition2 = recyclerView2.getChildAdapterPosition(view2);
                    RecyclerView.LayoutManager layoutManager2 = recyclerView2.getLayoutManager();
                    GridLayoutManager gridLayoutManager2 = null;
                    if (layoutManager2 instanceof GridLayoutManager) {
                        gridLayoutManager2 = (GridLayoutManager) layoutManager2;
                    }
                    int i2 = gridLayoutManager2 != null ? gridLayoutManager2.getSpanCount() : 8;
                    if (childPosition2 % i2 == 0) {
                        ((ModernVodFragment) this.fragment).onLeftEdgeReached();
                        z = true;
                    }
                }
                break;
        }
        return Boolean.valueOf(z);
    }
}
