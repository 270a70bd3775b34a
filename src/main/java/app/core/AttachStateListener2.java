package app.core;

import android.view.View;

/**
 * Attach listener of a highlighted view: attaching lays its rim out again, detaching stops the rim
 * and, where the entry animates the touch scale, drops the view's running scale animation.
 */
public final class AttachStateListener2 implements View.OnAttachStateChangeListener {
    public final FocusHighlighter highlighter;
    public final LoadingSpinnerView rim;
    public final boolean animateTouchScale;

    public AttachStateListener2(FocusHighlighter highlighter, LoadingSpinnerView rim, boolean animateTouchScale) {
        this.highlighter = highlighter;
        this.rim = rim;
        this.animateTouchScale = animateTouchScale;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        this.highlighter.update(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        this.rim.setSpinning(false);
        if (this.animateTouchScale) {
            ViewTransitions.resetView(view);
        }
    }
}
