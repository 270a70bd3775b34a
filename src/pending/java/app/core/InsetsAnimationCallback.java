/*
 * Keeps a view visually in place while the window insets animate, translating it back to where it
 * sat before the layout change and letting its host drive the motion from there. onPrepare records
 * the view's screen top, onStart offsets the view by the distance layout moved it, onProgress
 * forwards per-animation state to the host each frame, and onEnd drops the offset. Per-animation
 * state is created lazily and kept in animationMap until that animation ends.
 */
package app.core;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    public final HashMap animationMap = new HashMap();
    public List unmodifiableAnimations;
    public final TranslationHost host;
    public ArrayList mutableAnimations;

    public InsetsAnimationCallback(TranslationHost host) {
        // Dispatch mode 0 is DISPATCH_MODE_STOP, so insets animation callbacks of descendant views
        // are not dispatched.
        super(0);
        this.host = host;
    }

    /**
     * Returns the cached state for an animation, so whichever callback sees the animation first
     * creates it.
     */
    public final AnimationState stateFor(WindowInsetsAnimation animation) {
        HashMap states = this.animationMap;
        Object state = states.get(animation);
        if (state == null) {
            state = new AnimationState(0, null, 0L);
            if (Build.VERSION.SDK_INT >= 30) {
                ((AnimationState) state).controller = new AnimationController(animation);
            }
            states.put(animation, state);
        }
        return (AnimationState) state;
    }

    public final void onEnd(WindowInsetsAnimation animation) {
        TranslationHost host = this.host;
        stateFor(animation);
        ((View) host.view).setTranslationY(0.0f);
        animationMap.remove(animation);
    }

    public final void onPrepare(WindowInsetsAnimation animation) {
        TranslationHost host = this.host;
        stateFor(animation);
        View view = (View) host.view;
        int[] location = (int[]) host.location;
        // Measured before layout applies the new insets; this is the top that onStart restores.
        view.getLocationOnScreen(location);
        host.startTop = location[1];
    }

    public final WindowInsets onProgress(WindowInsets windowInsets, List list) {
        ArrayList arrayList = this.mutableAnimations;
        if (arrayList == null) {
            arrayList = new ArrayList(list.size());
            this.mutableAnimations = arrayList;
            this.unmodifiableAnimations = Collections.unmodifiableList(arrayList);
        } else {
            arrayList.clear();
        }
        // The list reused between frames is refilled in reverse order after each fraction is
        // copied into its controller; the host gets a read-only view that the next frame clears.
        for (int i = list.size() - 1; -1 < i; i--) {
            WindowInsetsAnimation windowInsetsAnimation = (WindowInsetsAnimation) list.get(i);
            AnimationState animationState = stateFor(windowInsetsAnimation);
            animationState.controller.setFraction(windowInsetsAnimation.getFraction());
            this.mutableAnimations.add(animationState);
        }
        TranslationHost host = this.host;
        WindowInsetsWrapper wrappedInsets = WindowInsetsWrapper.forView(null, windowInsets);
        host.dispatchProgress(wrappedInsets, (List) unmodifiableAnimations);
        return wrappedInsets.toWindowInsets();
    }

    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation,
                                                      WindowInsetsAnimation.Bounds bounds) {
        TranslationHost host = this.host;
        stateFor(animation);
        EdgeInsets lowerBound = EdgeInsets.fromInsets(bounds.getLowerBound());
        EdgeInsets upperBound = EdgeInsets.fromInsets(bounds.getUpperBound());
        View view = (View) host.view;
        int[] location = (int[]) host.location;
        view.getLocationOnScreen(location);
        int top = location[1];
        // Keep the view where it was before the insets change, remembering the offset
        view.setTranslationY(host.translation = host.startTop - top);
        BoundsUtils.prepare();
        return BoundsUtils.toBounds(lowerBound.toInsets(), upperBound.toInsets());
    }
}
