/*
 * Binds a ValueAnimator to a RecyclerView, keeping at most one binding per view in
 * animationStates. The call returns early in four cases: the animator is null, the device is a
 * television, the same animator and anchor are already bound, or the list is being dragged.
 * Otherwise it runs the previous binding's hook and builds a set of shared mutable holders. It
 * then creates a scroll hook, a scroll dispatcher, an attach-state listener, a pre-draw listener
 * and an animator listener around those holders. Finally it records the new binding and registers
 * the listeners on the view, its ViewTreeObserver and the animator.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public abstract class ItemAnimationHelper {
    /**
     * Keyed weakly by RecyclerView, so an entry does not keep its view alive. Each value is the
     * AnimationHolder of the binding last installed on that view.
     */
    public static final WeakHashMap animationStates = new WeakHashMap();

    public static void bindAnimator(RecyclerView recyclerView, ValueAnimator animator, Function0 isReady, Function0 anchorProvider) {
        int scrollState;
        Boolean cachedVal;

        if (animator == null) return;

        Context context = recyclerView.getContext();

        // The television check runs once per process and is cached in
        // AppHelper.cachedIsTelevision. A device counts as a TV if uiMode masked to its low four
        // bits (the UI mode type) is UI_MODE_TYPE_TELEVISION, or if it reports any of the three
        // feature flags.
        if (AppHelper.cachedIsTelevision != null) {
            cachedVal = AppHelper.cachedIsTelevision;
        } else {
            PackageManager pm = context.getPackageManager();
            int uiMode = context.getResources().getConfiguration().uiMode & 15;

            boolean isTv = uiMode == Configuration.UI_MODE_TYPE_TELEVISION
                    || pm.hasSystemFeature("android.hardware.type.television")
                    || pm.hasSystemFeature("android.software.leanback")
                    || pm.hasSystemFeature("android.software.leanback_only");

            AppHelper.cachedIsTelevision = isTv;
            cachedVal = isTv;
        }

        boolean isTv = cachedVal;
        if (isTv) return;

        // The anchor is read once per call; it is stored in the holder and compared against on the
        // next call for this view.
        SelectedItem currentState = (SelectedItem)anchorProvider.invoke();

        WeakHashMap stateMap = animationStates;

        Object existingObj = stateMap.get(recyclerView);

        AnimationHolder existing = (AnimationHolder) existingObj;
        if (existing != null) {
            Animator activeAnim = existing.animator;

            // The binding is kept as is when both the animator and the anchor match, or when no
            // anchor was stored. A different animator, or the same one with a changed anchor,
            // falls through: the earlier binding's hook runs and the view is bound again.
            if (activeAnim == animator) {
                SelectedItem lockedState = existing.state;
                if (lockedState == null || lockedState.equals(currentState)) {
                    return;
                }
            }
            existing.onEnd.invoke();
        }

        scrollState = recyclerView.getScrollState();

        // While the user drags, nothing new is bound; by this point the earlier hook has already
        // been invoked.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) return;

        ValueHolder4 lockController = new ValueHolder4(0);
        ScalarValue targetOffset = new ScalarValue();
        ScalarValue currentOffset = new ScalarValue();

        BooleanHolder interactionLock = new BooleanHolder();
        BooleanHolder anchorApplied = new BooleanHolder();

        // The animator's progress is captured once, at bind time, and handed to the pre-draw
        // listener.
        float durationProgress = animator.getAnimatedFraction();

        int[] positionAnchor = new int[2];

        ValueHolder4 customAnimator = new ValueHolder4(0);
        ValueHolder4 scrollManager = new ValueHolder4(0);
        ValueHolder4 nativeAnimator = new ValueHolder4(0);

        RecyclerScrollDispatcher scrollDispatcher = new RecyclerScrollDispatcher(scrollManager, 6);
        AttachStateListener attachGuard = new AttachStateListener(scrollManager, 3);

        // customAnimator and nativeAnimator are still empty when passed here and are filled just
        // below. scrollManager receives the hook, which the dispatcher and attach listener built
        // above were given through that same holder.
        ScrollHook scrollHook = new ScrollHook(anchorApplied, recyclerView, customAnimator, scrollDispatcher, attachGuard, animator, nativeAnimator, scrollManager);
        scrollManager.value = scrollHook;

        ScrollAnchorPreDrawListener preDraw = new ScrollAnchorPreDrawListener(
                isReady, recyclerView, scrollManager, anchorProvider, lockController, interactionLock, positionAnchor, targetOffset, currentOffset, durationProgress, animator);
        customAnimator.value = preDraw;

        RecyclerAnimationListener listener = new RecyclerAnimationListener(scrollManager, interactionLock, recyclerView);
        nativeAnimator.value = listener;

        Object scrollManagerInner = scrollManager.value;
        Function0 hookInner = (Function0) scrollManagerInner;
        // The scroll hook becomes the holder's onEnd, so the next rebinding on this view invokes
        // it before installing its own listeners.
        AnimationHolder holder = new AnimationHolder(animator, currentState,hookInner);

        // The entry is stored before any listener is registered.
        stateMap.put(recyclerView, holder);

        recyclerView.addOnScrollListener(scrollDispatcher);

        recyclerView.addOnAttachStateChangeListener(attachGuard);

        ViewTreeObserver observer = recyclerView.getViewTreeObserver();

        Object preDrawInner = customAnimator.value;
        ViewTreeObserver.OnPreDrawListener preDrawListener =
                (ViewTreeObserver.OnPreDrawListener)preDrawInner;

        observer.addOnPreDrawListener(preDrawListener);

        Object listenerInner = nativeAnimator.value;
        AnimatorListenerAdapter adapter = (AnimatorListenerAdapter) listenerInner;

        animator.addListener(adapter);
    }
}
