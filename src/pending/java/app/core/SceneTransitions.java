/*
 * Starts a delayed transition on a view group. The transition is cloned, its values are captured,
 * and a listener is hooked to the view's pre-draw and attach events to carry it forward. A static
 * list records roots with a pending transition, so repeated requests for the same root are
 * ignored. Transitions already running on a root are read from a per-thread map kept behind a weak
 * reference.
 */
package app.core;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public abstract class SceneTransitions {
    /**
     * Used when a caller passes null; only clones of it are handed on by this class.
     */
    public static final EmptySchema defaultTransition;
    public static final ThreadLocal runningTransitions;
    public static final ArrayList pendingScenes;

    static {
        EmptySchema transitionSet = new EmptySchema();
        transitionSet.playTogether = false;
        transitionSet.addTransition(new ModeTransition(2));
        transitionSet.addTransition(new FadeTransition());
        transitionSet.addTransition(new ModeTransition(1));
        defaultTransition = transitionSet;
        runningTransitions = new ThreadLocal();
        pendingScenes = new ArrayList();
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot, TransitionBase transition) {
        ArrayList pending = pendingScenes;
        // Requests are ignored for a root that is already pending or not yet laid out.
        if (!pending.contains(sceneRoot)) {
            WeakHashMap weakHashMap = ViewCompat2.viewMap;
            if (ViewAttachCheck.isLaidOut(sceneRoot)) {
                pending.add(sceneRoot);
                if (transition == null) {
                    transition = defaultTransition;
                }
                // The work is done on a clone, so captureValues and the listener act on a separate
                // instance.
                TransitionBase transitionClone = transition.clone();
                ArrayList onemFileInputRef = (ArrayList) getRunningTransitions().getOrDefault(sceneRoot, null);
                // Any transitions already running on this root are paused before new values are
                // captured.
                if (onemFileInputRef != null && onemFileInputRef.size() > 0) {
                    Iterator it = onemFileInputRef.iterator();
                    while (it.hasNext()) {
                        ((TransitionBase) it.next()).pause(sceneRoot);
                    }
                }
                if (transitionClone != null) {
                    transitionClone.captureValues(sceneRoot, true);
                }
                CommonUtils.requireNull(sceneRoot.getTag(TransitionIds.transition_current_scene));
                sceneRoot.setTag(TransitionIds.transition_current_scene, null);
                if (transitionClone != null) {
                    // One listener object is registered for both pre-draw and attach-state events,
                    // with the clone and root set on it first.
                    TransitionPreDrawListener transitionListener = new TransitionPreDrawListener();
                    transitionListener.transition = transitionClone;
                    transitionListener.sceneRoot = sceneRoot;
                    sceneRoot.addOnAttachStateChangeListener(transitionListener);
                    sceneRoot.getViewTreeObserver().addOnPreDrawListener(transitionListener);
                }
            }
        }
    }

    /**
     * Returns this thread's map, creating a new one when none exists or the previous one was
     * garbage collected. Because of the weak reference, the map survives only while something else
     * holds it strongly.
     */
    public static DecoderMap getRunningTransitions() {
        ThreadLocal local = runningTransitions;
        Reference reference = (WeakReference) local.get();
        if (reference != null) {
            DecoderMap refMap = (DecoderMap) reference.get();
            if (refMap != null) {
                return refMap;
            }
        }
        DecoderMap map = new DecoderMap();
        local.set(new WeakReference(map));
        return map;
    }
}
