/*
 * Watches a view and calls onChange whenever a snapshot of root size, view size, root window
 * insets and display density differs from the previous one. The constructor adds layout-change and
 * attach-state listeners to the view, plus a global layout listener on its ViewTreeObserver when
 * already attached; each listener is built with a reference back to this helper. detach
 * unregisters everything and sets attached, after which checkInsets does nothing.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.util.DisplayMetrics;
import kotlin.jvm.functions.Function0;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.WeakHashMap;

public final class FocusHelper {
    public boolean attached;
    /**
     * Ten-entry snapshot from the previous checkInsets, compared whole, so one changed entry is
     * enough to fire onChange.
     */
    public List lastValues;
    public final Function0 onChange;
    /**
     * Remembered so removal targets the observer the listener was actually added to.
     */
    public ViewTreeObserver observer;
    public final AttachStateListener attachStateListener;
    public final GlobalLayoutRelay globalLayoutListener;
    public final LayoutChangeDispatcher layoutChangeListener;
    public final View view;

    public FocusHelper(View view, Function0 function0) {
        this.view = view;
        this.onChange = function0;
        this.globalLayoutListener = new GlobalLayoutRelay(this);
        this.layoutChangeListener = new LayoutChangeDispatcher(this, 3);
        this.attachStateListener = new AttachStateListener(this, 4);
        view.addOnLayoutChangeListener(layoutChangeListener);
        view.addOnAttachStateChangeListener(attachStateListener);
        if (view.isAttachedToWindow()) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            // When a different observer is found, the old one is released first so the listener
            // never sits on two observers.
            if (this.observer != viewTreeObserver) {
                removeObserver();
                this.observer = viewTreeObserver;
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
                }
            }
        }
        checkInsets();
    }

    public final void detach() {
        if (this.attached) {
            return;
        }
        // Here true means released; it also turns a second detach call into a no-op.
        this.attached = true;
        View view = this.view;
        view.removeOnLayoutChangeListener(layoutChangeListener);
        view.removeOnAttachStateChangeListener(attachStateListener);
        removeObserver();
    }

    // Calls onChange when the sizes, insets or density of the view have changed.
    public final void checkInsets() {
        if (this.attached) {
            return;
        }
        View view = this.view;
        View rootView = view.getRootView();
        WeakHashMap viewMap = ViewCompatCache.cache;
        Insets2 insets;
        WindowInsetsWrapper windowInsets = WindowInsetsHelper.getRootInsets(view);
        if (windowInsets == null) {
            insets = new Insets2(0, 0, 0, 0);
        } else {
            EdgeInsets edgeInsets = windowInsets.impl.getInsets(135);
            insets = new Insets2(edgeInsets.left, edgeInsets.top, edgeInsets.right, edgeInsets.bottom);
        }
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        // Density and scaledDensity enter as raw float bits so they compare exactly as ints;
        // rotating a root of 1080 by 1920 to 1920 by 1080 changes the first two entries and fires
        // onChange.
        List list = ArrayUtils.toList(new Integer[]{Integer.valueOf(rootView.getWidth()), Integer.valueOf(rootView.getHeight()), Integer.valueOf(view.getWidth()), Integer.valueOf(view.getHeight()), Integer.valueOf(insets.left), Integer.valueOf(insets.top), Integer.valueOf(insets.right), Integer.valueOf(insets.bottom), Integer.valueOf(Float.floatToIntBits(displayMetrics.density)), Integer.valueOf(Float.floatToIntBits(displayMetrics.scaledDensity))});
        if (ObjectUtils.equal(this.lastValues, list)) {
            return;
        }
        this.lastValues = list;
        this.onChange.invoke();
    }

    public final void removeObserver() {
        ViewTreeObserver viewTreeObserver = this.observer;
        if (viewTreeObserver != null) {
            // ViewTreeObserver throws on removal once it is no longer alive, so a dead observer is
            // dropped without being touched.
            if (!viewTreeObserver.isAlive()) {
                viewTreeObserver = null;
            }
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
        this.observer = null;
    }
}
