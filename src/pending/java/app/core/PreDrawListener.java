/*
 * Pre-draw callback with three modes chosen by the constructor. Kinds 0 and 1 hold a size
 * calculator and, once the view's width and height resolve, deliver them to every waiting callback
 * and detach the registered listener. The third kind forwards to a CoordinatorLayout. Every path
 * returns true, so the pending draw always goes ahead.
 */
package app.core;

import com.bumptech.glide.request.target.SizeReadyCallback;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    /**
     * For kinds 0 and 1 this is a WeakReference to the calculator, so the calculator can be
     * collected while this listener is still registered. For kind 2 it is a strong
     * CoordinatorLayout reference.
     */
    public final Object target;

    public PreDrawListener(TargetSizeCalculator targetSizeCalculator) {
        this.kind = 0;
        this.target = new WeakReference(targetSizeCalculator);
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0:
                Log.isLoggable("CustomViewTarget", 2);
                TargetSizeCalculator calculator = (TargetSizeCalculator) ((WeakReference) this.target).get();
                // There is nothing to do if the calculator has been collected or no callbacks are
                // waiting.
                if (!(calculator == null || calculator.callbacks.isEmpty())) {
                    View view = calculator.view;
                    int paddingLeft = view.getPaddingLeft();
                    int paddingRight = view.getPaddingRight();
                    // Layout params may be null; in that case 0 is passed as the requested
                    // dimension.
                    int i = 0;
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    int i2 = 0;
                    if (layoutParams != null) {
                        i2 = layoutParams.width;
                    }
                    // Padding is summed for each axis and passed to getTargetSize with the current
                    // view size and the layout-params dimension. For example, left and right
                    // paddings of 8 give 16 for the width.
                    int width = calculator.getTargetSize(view.getWidth(), i2, paddingLeft + paddingRight);
                    int paddingTop = view.getPaddingTop();
                    int paddingBottom = view.getPaddingBottom();
                    ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                    if (layoutParams2 != null) {
                        i = layoutParams2.height;
                    }
                    int height = calculator.getTargetSize(view.getHeight(), i, paddingTop + paddingBottom);
                    // A size counts as ready when it is positive or exactly Integer.MIN_VALUE.
                    // Otherwise the listener stays registered, and the next pre-draw tries again
                    // with the same callbacks.
                    if ((width > 0 || width == Integer.MIN_VALUE) && (height > 0 || height == Integer.MIN_VALUE)) {
                        // The loop iterates over a copy, so callbacks that change the calculator's
                        // list during onSizeReady do not disturb it.
                        for (SizeReadyCallback callback : new ArrayList<SizeReadyCallback>(calculator.callbacks)) {
                            callback.onSizeReady(width, height);
                        }
                        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                        // Removing a listener from an observer that is no longer alive would
                        // throw, so removal is skipped in that case.
                        if (viewTreeObserver.isAlive()) {
                            // Removes the listener the calculator stored in request. Nulling
                            // request and emptying callbacks afterward ensures the same callbacks
                            // are not called a second time.
                            viewTreeObserver.removeOnPreDrawListener(calculator.request);
                        }
                        calculator.request = null;
                        calculator.callbacks.clear();
                        return true;
                    }
                }
                return true;
            case 1:
                Log.isLoggable("ViewTarget", 2);
                ViewTargetSizeCalculator viewCalculator = (ViewTargetSizeCalculator) ((WeakReference) this.target).get();
                // Same steps as kind 0, applied to a ViewTargetSizeCalculator.
                if (!(viewCalculator == null || viewCalculator.callbacks.isEmpty())) {
                    View view2 = viewCalculator.view;
                    int paddingLeft2 = view2.getPaddingLeft();
                    int paddingRight2 = view2.getPaddingRight();
                    int i3 = 0;
                    ViewGroup.LayoutParams layoutParams3 = view2.getLayoutParams();
                    int i4 = 0;
                    if (layoutParams3 != null) {
                        i4 = layoutParams3.width;
                    }
                    int viewWidth = viewCalculator.getTargetSize(view2.getWidth(), i4, paddingLeft2 + paddingRight2);
                    int paddingTop2 = view2.getPaddingTop();
                    int paddingBottom2 = view2.getPaddingBottom();
                    ViewGroup.LayoutParams layoutParams4 = view2.getLayoutParams();
                    if (layoutParams4 != null) {
                        i3 = layoutParams4.height;
                    }
                    int viewHeight = viewCalculator.getTargetSize(view2.getHeight(), i3, paddingTop2 + paddingBottom2);
                    if ((viewWidth > 0 || viewWidth == Integer.MIN_VALUE) && (viewHeight > 0 || viewHeight == Integer.MIN_VALUE)) {
                        for (SizeReadyCallback viewCallback : new ArrayList<SizeReadyCallback>(viewCalculator.callbacks)) {
                            viewCallback.onSizeReady(viewWidth, viewHeight);
                        }
                        ViewTreeObserver observer = view2.getViewTreeObserver();
                        if (observer.isAlive()) {
                            observer.removeOnPreDrawListener(viewCalculator.request);
                        }
                        viewCalculator.request = null;
                        viewCalculator.callbacks.clear();
                        return true;
                    }
                }
                return true;
            // Kind 2 hands off to the CoordinatorLayout with argument 0 and still returns true.
            default:
                ((CoordinatorLayout) this.target).ap(0);
                return true;
        }
    }

    /**
     * Kind 1 variant, which also holds its calculator weakly.
     */
    public PreDrawListener(ViewTargetSizeCalculator viewTargetSizeCalculator) {
        this.kind = 1;
        this.target = new WeakReference(viewTargetSizeCalculator);
    }

    public PreDrawListener(CoordinatorLayout coordinatorLayout) {
        this.kind = 2;
        this.target = coordinatorLayout;
    }
}
