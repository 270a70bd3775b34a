/*
 * One-shot attach listener: on the first attach it unregisters itself and passes the view to
 * ViewAttachHandler.onAttached; it ignores detach events.
 */
package app.core;

import android.view.View;

import java.util.WeakHashMap;

public final class AttachCacheListener implements View.OnAttachStateChangeListener {
    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // Because the listener unregisters itself first, a later re-attach of the same view does
        // not call onAttached again.
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap weakHashMap = ViewCompat2.viewMap;
        ViewAttachHandler.onAttached(view);
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
    }
}
