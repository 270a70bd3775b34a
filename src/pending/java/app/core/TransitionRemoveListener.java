/*
 * When a transition ends, this listener removes it from the running-transitions list stored under
 * the scene root and then unregisters itself, so it acts once per transition.
 */
package app.core;

import android.view.ViewGroup;

import java.util.ArrayList;

public final class TransitionRemoveListener extends TransitionListenerBase {
    public final TransitionPreDrawListener preDrawListener;
    public final DecoderMap runningTransitions;

    public TransitionRemoveListener(TransitionPreDrawListener preDrawListener, DecoderMap runningTransitions) {
        this.preDrawListener = preDrawListener;
        this.runningTransitions = runningTransitions;
    }

    @Override
    public final void onTransitionEnd(TransitionItem transitionItem) {
        // A list must already be stored for this scene root; getOrDefault returns null otherwise,
        // and remove is then called on null.
        ViewGroup sceneRoot = this.preDrawListener.sceneRoot;
        ((ArrayList) this.runningTransitions.getOrDefault(sceneRoot, null)).remove(transitionItem);
        transitionItem.removeListener(this);
    }
}
