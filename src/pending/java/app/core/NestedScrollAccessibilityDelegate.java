/*
 * Accessibility delegate for scroll containers, with behaviour picked by variant. For node info,
 * variants 0 and 2 clear collection info and variant 1 marks the node not scrollable. Any other
 * variant makes a NestedScrollView describe itself as a ScrollView with page-scroll actions.
 * Variant 3 also fills events with the scroll position and range, and carries out those scroll
 * actions by paging. Apart from that, events and actions go to the base delegate.
 */
package app.core;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollAccessibilityDelegate extends AccessibilityDelegateBase {
    // Selects which of the merged delegate behaviours applies.
    public final int variant;

    public NestedScrollAccessibilityDelegate(int variant) {
        this.variant = variant;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (this.variant) {
            case 3:
                super.onInitializeAccessibilityEvent(host, event);
                NestedScrollView nsv = (NestedScrollView)host;
                event.setClassName(ScrollView.class.getName());
                // Scrollable only when getScrollRange, the distance the content extends past the
                // viewport, is above 0.
                boolean scrollable = nsv.getScrollRange() > 0;
                event.setScrollable(scrollable);
                event.setScrollX(nsv.getScrollX());
                event.setScrollY(nsv.getScrollY());
                // Max scroll X is set to the current scroll X, since a NestedScrollView scrolls
                // only vertically.
                ScrollRecordCompat.setMaxScrollX(event, nsv.getScrollX());
                ScrollRecordCompat.setMaxScrollY(event, nsv.getScrollRange());
                return;
            default:
                super.onInitializeAccessibilityEvent(host, event);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        switch (this.variant) {
            case 0:
                // The base node info is filled in first, then the collection info it set is
                // cleared.
                this.defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                info.setCollectionInfo(null);
                return;
            case 1:
                this.defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                info.setScrollable(false);
                return;
            case 2:
                this.defaultDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
                info.setCollectionInfo(null);
                return;
            default:
                // Reached for every variant other than 0, 1 and 2, so the host must be a
                // NestedScrollView or the cast below throws.
                View.AccessibilityDelegate a11yDelegate = this.defaultDelegate;
                AccessibilityNodeInfo a11yInfo = info.nodeInfo;
                a11yDelegate.onInitializeAccessibilityNodeInfo(host, a11yInfo);
                NestedScrollView nsv = (NestedScrollView)host;
                a11yInfo.setClassName(ScrollView.class.getName());
                if (nsv.isEnabled()) {
                    int scrollableHeight = nsv.getScrollRange();
                    if (scrollableHeight > 0) {
                        info.setScrollable(true);
                        // Backward actions are added only when not at the top, and forward actions
                        // only when not at the bottom. At scrollY 0 with a range of 500, only
                        // forward and down are offered.
                        if (nsv.getScrollY() > 0) {
                            info.addAction(NodeAction.SCROLL_BACKWARD);
                            info.addAction(NodeAction.SCROLL_UP);
                        }

                        if (nsv.getScrollY() < scrollableHeight) {
                            info.addAction(NodeAction.SCROLL_FORWARD);
                            info.addAction(NodeAction.SCROLL_DOWN);
                        }
                    }
                }

        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        switch (this.variant) {
            case 3:
                // The base delegate gets the first chance. Only actions it declines reach the
                // paging code below.
                if (super.performAccessibilityAction(host, action, arguments)) {
                    return true;
                }
                NestedScrollView nsv = (NestedScrollView)host;
                if (!nsv.isEnabled()) {
                    return false;
                }
                int viewportHeight = nsv.getHeight();
                Rect screen = new Rect();
                // Uses the visible on-screen height when the view has no transform and is at least
                // partly visible. For example, a 1000px view clipped to 600px pages by 600.
                // Otherwise the full height is kept.
                if (nsv.getMatrix().isIdentity() && nsv.getGlobalVisibleRect(screen)) {
                    viewportHeight = screen.height();
                }

                switch(action) {
                    // 4096 and 8192 are the platform ACTION_SCROLL_FORWARD and
                    // ACTION_SCROLL_BACKWARD values, handled the same as scroll down and scroll
                    // up.
                    case 4096:
                    case android.R.id.accessibilityActionScrollDown: {
                        // A page is the viewport minus vertical padding: 600 high with 20 top and
                        // 20 bottom moves 560. From scrollY 300 with a range of 500, the target is
                        // capped at 500.
                        int pageDelta = viewportHeight - nsv.getPaddingBottom() - nsv.getPaddingTop();
                        int targetScrollY = Math.min(nsv.getScrollY() + pageDelta, nsv.getScrollRange());
                        // Returns false when already at the edge, so the caller knows nothing
                        // moved. The deltas passed on are measured from the current scroll
                        // position.
                        if (targetScrollY != nsv.getScrollY()) {
                            nsv.av(0 - nsv.getScrollX(), targetScrollY - nsv.getScrollY(), true);
                            return true;
                        }
                        return false;
                    }
                    case 8192:
                    case android.R.id.accessibilityActionScrollUp: {
                        int pageDelta = viewportHeight - nsv.getPaddingBottom() - nsv.getPaddingTop();
                        // Floors at 0: from scrollY 300 with a 560 page, the target is 0.
                        int targetScrollY = Math.max(nsv.getScrollY() - pageDelta, 0);
                        if (targetScrollY != nsv.getScrollY()) {
                            nsv.av(0 - nsv.getScrollX(), targetScrollY - nsv.getScrollY(), true);
                            return true;
                        }
                        return false;
                    }
                    default:
                        return false;
                }
            default:
                return super.performAccessibilityAction(host, action, arguments);
        }
    }
}
