package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function0;

/**
 * One attach-state listener for several owners; kind fixes how target is cast. Kind 3 (a hook of
 * ItemAnimationHelper, held in a ValueHolder4) is released when the list leaves the window; kind 4
 * (FocusHelper) follows the view's tree observer; kind 7 (FocusRequester) listens to focus while
 * attached.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final Object target;
    public final int kind;

    public AttachStateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (kind) {
            case 4: {
                FocusHelper helper = (FocusHelper) target;
                ViewTreeObserver observer = view.getViewTreeObserver();
                // The listener sits on one observer at a time; a dead observer takes none.
                if (helper.observer != observer) {
                    helper.removeObserver();
                    helper.observer = observer;
                    if (observer.isAlive()) {
                        observer.addOnGlobalLayoutListener(helper.globalLayoutListener);
                    }
                }
                helper.checkInsets();
                return;
            }
            case 7:
                ((FocusRequester) target).attach();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (kind) {
            case 3: {
                Object hook = ((ValueHolder4) target).value;
                if (hook instanceof Function0) {
                    ((Function0<?>) hook).invoke();
                } else if (hook instanceof Runnable) {
                    ((Runnable) hook).run();
                }
                return;
            }
            case 4:
                ((FocusHelper) target).removeObserver();
                return;
            case 7: {
                // Pending requests would act on a view that is gone.
                FocusRequester requester = (FocusRequester) target;
                requester.cancelPending();
                requester.removeFocusListener();
                return;
            }
            default:
                return;
        }
    }
}
