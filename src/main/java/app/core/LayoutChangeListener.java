/*
 * Waits until a view has been laid out with a nonzero size, then applies an overlay once through
 * OverlayDrawableManager and detaches itself. The view is held weakly. The manager's viewOverlays
 * map records which listener is current for each view, so this listener ignores layouts once a
 * different listener is recorded for its view.
 */
package app.core;

import android.view.View;

import java.lang.ref.WeakReference;

public final class LayoutChangeListener implements View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
    public final OverlayDrawableManager owner;
    public final int type;
    /**
     * Cleared on the first unregister, so any later unregister and every later layout callback do
     * nothing.
     */
    public boolean active = true;
    public final WeakReference viewRef;

    public LayoutChangeListener(OverlayDrawableManager overlayDrawableManager, View view, int i) {
        this.viewRef = new WeakReference(view);
        this.owner = overlayDrawableManager;
        this.type = i;
    }

    public final void unregister() {
        if (this.active) {
            this.active = false;
            View view = (View) this.viewRef.get();
            if (view != null) {
                OverlayDrawableManager overlayDrawableManager = this.owner;
                // Removes the map entry only if it still points here, so a newer listener
                // registered for the same view keeps its entry.
                if (overlayDrawableManager.viewOverlays.get(view) == this) {
                    overlayDrawableManager.viewOverlays.remove(view);
                }
                view.removeOnLayoutChangeListener(this);
                view.removeOnAttachStateChangeListener(this);
            }
        }
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        if (this.active) {
            View view2 = (View) this.viewRef.get();
            if (view2 == view) {
                OverlayDrawableManager overlayDrawableManager = this.owner;
                if (overlayDrawableManager.viewOverlays.get(view) == this && view.getWidth() > 0 && view.getHeight() > 0) {
                    // Unregisters before applying, so a layout caused by applyOverlay finds active
                    // false and cannot apply the overlay a second time.
                    unregister();
                    overlayDrawableManager.applyOverlay(this.type, view);
                }
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Detaching drops the pending overlay; reattaching does nothing because
        // onViewAttachedToWindow is empty.
        unregister();
    }
}
