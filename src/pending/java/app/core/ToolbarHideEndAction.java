/*
 * Animation listener whose onHide performs one of two cleanups on a ViewContainer, chosen by
 * variant. Variant 0 finishes a hide: it resets translations, makes the container gone, ends the
 * pending action mode and refreshes the overlay layout. Any other variant only clears the pending
 * action and requests a new layout.
 */
package app.core;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

public final class ToolbarHideEndAction extends BaseAnimListener {
    public final int variant;
    public final ViewContainer host;

    public ToolbarHideEndAction(ViewContainer viewContainer, int i) {
        super(0);
        this.variant = i;
        this.host = viewContainer;
    }

    @Override // app.core.BaseAnimListener
    public final void onHide() {
        ViewContainer viewContainer = this.host;
        switch (this.variant) {
            case 0:
                // Translations are reset only when overlayVisible is set and an overlay view
                // exists; in that case both the overlay and the container go back to 0.
                if (viewContainer.overlayVisible) {
                    View view = viewContainer.overlayView;
                    if (view != null) {
                        view.setTranslationY(0.0f);
                        viewContainer.container.setTranslationY(0.0f);
                    }
                }
                // 8 is View.GONE.
                viewContainer.container.setVisibility(8);
                viewContainer.container.setTransitioning(false);
                viewContainer.pendingAction = null;
                ActionModeCallback actionModeCallback = viewContainer.actionModeCallback;
                if (actionModeCallback != null) {
                    // The callback is told first, and then both the mode and the callback are
                    // cleared, so the same mode is not ended twice.
                    actionModeCallback.onDestroyActionMode2(viewContainer.actionMode);
                    viewContainer.actionMode = null;
                    viewContainer.actionModeCallback = null;
                }
                ActionBarOverlayLayout actionBarOverlayLayout = viewContainer.overlayLayout;
                if (actionBarOverlayLayout != null) {
                    WeakHashMap weakHashMap = ViewCompat2.viewCache;
                    // Runs only when an overlay layout is attached.
                    ViewRefreshHelper.refresh(actionBarOverlayLayout);
                    return;
                }
                return;
            default:
                viewContainer.pendingAction = null;
                viewContainer.container.requestLayout();
                return;
        }
    }
}
