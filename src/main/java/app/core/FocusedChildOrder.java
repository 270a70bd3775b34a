/*
 * Reorders the drawing of a RecyclerView's children so that the item holding focus is drawn last,
 * on top of its siblings. Both mode branches compute the same mapping. The focused item's index
 * moves to the final drawing slot, and each position from that index onward maps to the next
 * child.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusedChildOrder implements RecyclerView.ChildDrawingOrderCallback {
    public final int mode;
    public final RecyclerView recyclerView;

    public FocusedChildOrder(RecyclerView recyclerView, int mode) {
        this.mode = mode;
        this.recyclerView = recyclerView;
    }

    @Override
    public final int onGetChildDrawingOrder(int childCount, int drawingPosition) {
        switch (mode) {
            case 0: {
                View view;
                RecyclerView recyclerView = this.recyclerView;
                View findFocus = recyclerView.findFocus();
                if (findFocus == null) {
                    view = null;
                } else {
                    view = recyclerView.findContainingItemView(findFocus);
                }
                // The result is negative when nothing is focused (view is null) or the focused
                // item is not a direct child, and the default order is then kept.
                int indexOfChild = recyclerView.indexOfChild(view);
                if (indexOfChild < 0) {
                    return drawingPosition;
                }
                // The final drawing position, drawn on top, goes to the focused child.
                if (drawingPosition == childCount - 1) {
                    return indexOfChild;
                }
                // Positions at or past the focused index skip over it. For example, 4 children
                // with focus at index 1 map positions 0, 1, 2, 3 to children 0, 2, 3, 1.
                return drawingPosition >= indexOfChild ? drawingPosition + 1 : drawingPosition;
            }
            default: {
                View view;
                RecyclerView recyclerView = this.recyclerView;
                View findFocus = recyclerView.findFocus();
                if (findFocus == null) {
                    view = null;
                } else {
                    view = recyclerView.findContainingItemView(findFocus);
                }
                int indexOfChild = recyclerView.indexOfChild(view);
                // Same mapping as mode 0, with the unchanged position as the shared fallback at
                // the end.
                if (indexOfChild >= 0) {
                    if (drawingPosition == childCount - 1) {
                        return indexOfChild;
                    }
                    if (drawingPosition >= indexOfChild) {
                        return drawingPosition + 1;
                    }
                }
                return drawingPosition;
            }
        }
    }
}
