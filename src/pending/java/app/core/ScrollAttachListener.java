/*
 * Ties a FocusHelper's life to a view's attachment. The helper lives in a shared ObjectRef, is
 * rebuilt over the scroll view and a LayoutAction on every attach, and is detached and cleared on
 * detach.
 */
package app.core;

import kotlin.jvm.internal.Ref.ObjectRef;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class ScrollAttachListener implements View.OnAttachStateChangeListener {
    public final ObjectRef holder;
    public final HorizontalScrollView scrollView;
    public final LinearLayout container;
    /**
     * Typed as List but only ever filled from the ArrayList constructor argument, so the cast back
     * to ArrayList on attach holds.
     */
    public final List items;
    public final FrameLayout frame;

    public ScrollAttachListener(ObjectRef objectRef, HorizontalScrollView horizontalScrollView, LinearLayout linearLayout, ArrayList arrayList,
            FrameLayout frameLayout) {
        this.holder = objectRef;
        this.scrollView = horizontalScrollView;
        this.container = linearLayout;
        this.items = arrayList;
        this.frame = frameLayout;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        ObjectRef objectRef = this.holder;
        FocusHelper focusHelper = (FocusHelper) objectRef.element;
        if (focusHelper != null) {
            // Detaching the previous helper first means repeated attach calls never leave an
            // earlier helper still attached.
            focusHelper.detach();
        }
        objectRef.element = new FocusHelper(this.scrollView, new LayoutAction(this.container, (ArrayList) this.items, this.frame, 0));
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        ObjectRef objectRef = this.holder;
        FocusHelper focusHelper = (FocusHelper) objectRef.element;
        if (focusHelper != null) {
            focusHelper.detach();
        }
        objectRef.element = null;
    }
}
