package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll listener of ScrollbarDecoration (a copy of RecyclerView's FastScroller): mode 0 of
 * RecyclerScrollDispatcher, split out word for word; it stays out with ScrollbarDecoration.
 */
public final class FastScrollerScrollListener extends RecyclerView.OnScrollListener {
    public final Object target;

    public FastScrollerScrollListener(Object obj) {
        this.target = obj;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                FastScroller fastScroller = (FastScroller) this.target;
                int computeVerticalScrollRange = fastScroller.recyclerView.computeVerticalScrollRange();
                int viewHeight = fastScroller.viewHeight;
                int margin = fastScroller.verticalMargin;
                // A bar shows only when the content is longer than the view and the view is at
                // least verticalMargin long. The same margin also gates the horizontal bar.
                boolean verticalVisible = computeVerticalScrollRange - viewHeight > 0 && viewHeight >= margin;
                fastScroller.verticalVisible = verticalVisible;
                int computeHorizontalScrollRange = fastScroller.recyclerView.computeHorizontalScrollRange();
                int viewWidth = fastScroller.viewWidth;
                boolean horizontalVisible = computeHorizontalScrollRange - viewWidth > 0 && viewWidth >= margin;
                fastScroller.horizontalVisible = horizontalVisible;
                if (!verticalVisible && !horizontalVisible) {
                    if (fastScroller.state != 0) {
                        fastScroller.setState(0);
                        return;
                    }
                    return;
                }
                if (verticalVisible) {
                    float height = viewHeight;
                    // Example: viewHeight 500, range 2000 and offset 300 give an offset of (250 +
                    // 300) * 500 / 2000 = 137 and a thumb of min(500, 250000 / 2000) = 125.
                    fastScroller.verticalThumbOffset = (int) ((((height / 2.0f) + computeVerticalScrollOffset) * height) / computeVerticalScrollRange);
                    fastScroller.thumbHeight = Math.min(viewHeight, (viewHeight * viewHeight) / computeVerticalScrollRange);
                }
                if (fastScroller.horizontalVisible) {
                    float width = viewWidth;
                    fastScroller.horizontalThumbOffset = (int) ((((width / 2.0f) + computeHorizontalScrollOffset) * width) / computeHorizontalScrollRange);
                    fastScroller.thumbWidth = Math.min(viewWidth, (viewWidth * viewWidth) / computeHorizontalScrollRange);
                }
                int state = fastScroller.state;
                // States 0 and 1 become 1. Any other state is left unchanged.
                if (state == 0 || state == 1) {
                    fastScroller.setState(1);
                    return;
                }
                return;
    }
}
