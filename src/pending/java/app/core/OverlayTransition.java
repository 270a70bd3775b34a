/*
 * Tracks a view placed in a scene root's overlay during a visibility transition. When the
 * transition ends, it clears the saved-overlay tag, removes the view from the overlay and
 * unregisters itself. restoreTransition either adds a parentless view back to the overlay or
 * cancels the transition's running animators and notifies its listeners.
 */
package app.core;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class OverlayTransition extends TransitionHook {
    public final VisibilityTransition transition;
    public final ViewGroup sceneRoot;
    public final View view;
    public final View tagView;

    public OverlayTransition(VisibilityTransition transition, ViewGroup sceneRoot, View view, View tagView) {
        this.transition = transition;
        this.sceneRoot = sceneRoot;
        this.view = view;
        this.tagView = tagView;
    }

    @Override
    public final void onTransitionEnd(BaseTransition endedTransition) {
        int i = ViewIds.save_overlay_view;
        this.tagView.setTag(i, null);
        removeFromOverlay();
        endedTransition.removeListener(this);
    }

    @Override
    public final void removeFromOverlay() {
        this.sceneRoot.getOverlay().remove(this.view);
    }

    @Override
    public final void restoreTransition() {
        View view = this.view;
        // A view with no parent can be shown in the overlay again; a view that has a parent is
        // left in place and the transition is cancelled instead.
        if (view.getParent() == null) {
            this.sceneRoot.getOverlay().add(view);
            return;
        }
        BaseTransition transition = this.transition;
        ArrayList arrayList = transition.runningAnimators;
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            ((Animator) arrayList.get(size)).cancel();
        }
        ArrayList arrayList2 = transition.transitionListeners;
        if (arrayList2 == null || arrayList2.size() <= 0) {
            return;
        }
        // Listeners are notified from a copy, so one that changes transitionListeners during
        // onCancel cannot disturb the loop; each is called once, from first to last.
        ArrayList arrayList3 = (ArrayList) transition.transitionListeners.clone();
        int size2 = arrayList3.size();
        int i = 0;
        while (true) {
            int i2 = size2 - 1;
            if (size2 <= 0) {
                return;
            }
            ((TransitionCallback) arrayList3.get(i)).onCancel();
            i++;
            size2 = i2;
        }
    }
}
