/*
 * Accessibility delegate for a RecyclerView. It handles events, node info and actions first
 * through the default behaviour, then forwards them to the list's layout manager. Forwarding
 * happens only when the list has no pending adapter updates and has a layout manager, so a list in
 * the middle of a layout change reports only default information.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAccessibilityDelegate extends AccessibilityDelegate {
    public final RecyclerView recyclerView;

    /**
     * Per-item delegate; the constructor always leaves it set.
     */
    public ItemDelegate delegate;

    public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        // Falls back to a new ItemDelegate bound to this object when the field holds none at
        // construction.
        ItemDelegate itemDelegate = this.delegate;
        if (itemDelegate != null) {
            this.delegate = itemDelegate;
        } else {
            this.delegate = new ItemDelegate(this);
        }
    }

    @Override
    public final void onInitializeAccessibilityEvent2(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent2(view, accessibilityEvent);
        // Forwarding needs the event's source to be a RecyclerView, but the pending-update check
        // is made on the list this delegate was built with.
        if ((view instanceof RecyclerView) && !this.recyclerView.hasPendingAdapterUpdates()) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onInitializeAccessibilityEvent(accessibilityEvent);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo2(View view, NodeInfo nodeInfo) {
        // Default node info is filled into the wrapped node first, so the layout manager can add
        // to it rather than replace it.
        defaultDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.wrapped);
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.hasPendingAdapterUpdates() && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onInitializeAccessibilityNodeInfo(nodeInfo);
        }
    }

    @Override
    public final boolean performAccessibilityAction2(View view, int n, Bundle bundle) {
        // An action handled by the default behaviour is not offered to the layout manager; one it
        // refuses gets a second chance there.
        if (super.performAccessibilityAction2(view, n, bundle)) {
            return true;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.hasPendingAdapterUpdates() && recyclerView.getLayoutManager() != null) {
            return recyclerView.getLayoutManager().performAccessibilityAction(n, bundle);
        }
        // Pending updates or a missing layout manager make the action fail with false.
        return false;
    }
}
