package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Ends the scroll anchoring ItemAnimationHelper.bindAnimator sets up on a list while a panel
 * animates. It runs once (a drag, a detach, the anchor reached or the animation's end may each
 * call it): the pre-draw, scroll, attach and animator listeners come off and the list's binding
 * is forgotten.
 */
public final class ScrollHook extends Lambda implements Function0 {
    public final BooleanHolder done;
    public final RecyclerView recyclerView;
    public final ValueHolder4 preDrawListener;
    public final RecyclerScrollDispatcher scrollListener;
    public final AttachStateListener attachListener;
    public final ValueAnimator animator;
    public final ValueHolder4 animatorListener;
    public final ValueHolder4 self;

    public ScrollHook(BooleanHolder done, RecyclerView recyclerView, ValueHolder4 preDrawListener, RecyclerScrollDispatcher scrollListener, AttachStateListener attachListener, ValueAnimator animator, ValueHolder4 animatorListener, ValueHolder4 self) {
        super(0);
        this.done = done;
        this.recyclerView = recyclerView;
        this.preDrawListener = preDrawListener;
        this.scrollListener = scrollListener;
        this.attachListener = attachListener;
        this.animator = animator;
        this.animatorListener = animatorListener;
        this.self = self;
    }

    @Override
    public final Object invoke() {
        if (this.done.value) {
            return Unit.INSTANCE;
        }
        this.done.value = true;
        ViewTreeObserver observer = this.recyclerView.getViewTreeObserver();
        Object preDraw = this.preDrawListener.value;
        if (preDraw instanceof ViewTreeObserver.OnPreDrawListener && observer.isAlive()) {
            observer.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener) preDraw);
        }
        this.recyclerView.removeOnScrollListener(this.scrollListener);
        this.recyclerView.removeOnAttachStateChangeListener(this.attachListener);
        Object listener = this.animatorListener.value;
        if (listener instanceof Animator.AnimatorListener) {
            this.animator.removeListener((Animator.AnimatorListener) listener);
        }
        // Only this binding's own entry is dropped; a newer binding of the list stays.
        Object holder = ItemAnimationHelper.animationStates.get(this.recyclerView);
        if (holder instanceof AnimationHolder && ((AnimationHolder) holder).onEnd == this.self.value) {
            ItemAnimationHelper.animationStates.remove(this.recyclerView);
        }
        return Unit.INSTANCE;
    }
}
