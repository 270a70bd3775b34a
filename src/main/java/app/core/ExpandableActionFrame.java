package app.core;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a CollapsibleActionView in a FrameLayout and forwards collapse and expand to it.
 * A view of any other type fails the constructor cast with ClassCastException.
 */
public final class ExpandableActionFrame extends FrameLayout implements androidx.appcompat.view.CollapsibleActionView {

    public final CollapsibleActionView actionView;

    public ExpandableActionFrame(View view) {
        super(view.getContext());
        this.actionView = (CollapsibleActionView) view;
        addView(view);
    }

    @Override
    public final void onActionViewCollapsed() {
        this.actionView.onActionViewCollapsed();
    }

    @Override
    public final void onActionViewExpanded() {
        this.actionView.onActionViewExpanded();
    }
}
