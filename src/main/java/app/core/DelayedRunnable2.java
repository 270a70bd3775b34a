package app.core;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.renmerix.mooda.tv.activities.GlossyLiveOkGesture;

/**
 * One Runnable type for delayed key and timeout steps. kind picks the branch and fixes the type
 * target must hold.
 */
public final class DelayedRunnable2 implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedRunnable2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // The carousel's bounds changed (LayoutChangeDispatcher variant 0): its keylines are
                // worked out again on the next layout. Setting the same alignment is the library's
                // public way into that step (its own size listener runs the same).
                CarouselLayoutManager carousel = (CarouselLayoutManager) this.target;
                carousel.setCarouselAlignment(carousel.getCarouselAlignment());
                return;
            }
            case 14:
                // The database listener did not answer within the wait, so the REST path is used.
                ((RestFallbackTimer) this.target).finish(AuthSource.FIREBASE_REST);
                return;
            case 17:
                // OK or Enter is still held after the long-press timeout.
                ((GlossyLiveOkGesture) this.target).triggerLongPress();
                return;
            case 29: {
                // The key is still held: the release no longer runs the short action, and the
                // view gets its long click.
                LongPressKeyHandler handler = (LongPressKeyHandler) this.target;
                if (handler.longPressing) {
                    handler.longPressFired = true;
                    handler.view.performLongClick();
                }
                return;
            }
            default:
                throw new IllegalStateException("No delayed step of kind " + this.kind);
        }
    }
}
