/*
 * Starts a transition on a scene root at its next pre-draw pass, or abandons it if the root leaves
 * the window first. The caller sets transition and sceneRoot and registers the listener for both
 * callbacks; whichever fires first unregisters both, so the work happens at most once. onPreDraw
 * records the transition in the SceneTransitions running list for the root, captures values, pairs
 * captured start and end values in the transition's match order, cancels outdated animators in the
 * same window, then creates and runs the new animators.
 */
package app.core;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import java.util.ArrayList;

public final class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    /**
     * Both fields must be set before the listener is registered; every callback dereferences them.
     */
    public TransitionBase transition;
    public ViewGroup sceneRoot;

    public TransitionPreDrawListener() {
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    /**
     * Detach before drawing: the root is dropped from pendingScenes, transitions already running
     * on it are paused, and this transition's captured values are cleared, so nothing is started.
     */
    @Override
    public final void onViewDetachedFromWindow(View view) {
        ViewTreeObserver viewTreeObserver = this.sceneRoot.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
        this.sceneRoot.removeOnAttachStateChangeListener(this);
        SceneTransitions.pendingScenes.remove(this.sceneRoot);
        // Only transitions already in the root's running list are paused; an empty or absent list
        // is skipped.
        ArrayList arrayList = (ArrayList) SceneTransitions.getRunningTransitions().getOrDefault(this.sceneRoot, null);
        if (arrayList != null && arrayList.size() > 0) {
            for (TransitionBase running : (ArrayList<TransitionBase>) arrayList) {
                running.pause(this.sceneRoot);
            }
        }
        this.transition.clearValues(true);
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver viewTreeObserver = this.sceneRoot.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
        this.sceneRoot.removeOnAttachStateChangeListener(this);
        ArrayList arrayList = SceneTransitions.pendingScenes;
        ViewGroup viewGroup = this.sceneRoot;
        // A root not in pendingScenes starts nothing; returning true lets the frame draw normally.
        if (!arrayList.remove(viewGroup)) {
            return true;
        }
        DecoderMap runningTransitions = SceneTransitions.getRunningTransitions();
        ArrayList arrayList2 = (ArrayList) runningTransitions.getOrDefault(viewGroup, null);
        ArrayList arrayList3 = null;
        // The running list is created on first use; when it already holds transitions, a snapshot
        // is taken before adding this one so only the earlier ones get paused.
        if (arrayList2 == null) {
            arrayList2 = new ArrayList();
            runningTransitions.put(viewGroup, arrayList2);
        } else if (arrayList2.size() > 0) {
            arrayList3 = new ArrayList(arrayList2);
        }
        TransitionBase transition = this.transition;
        arrayList2.add(transition);
        transition.addListener(new TransitionRemoveListener(this, runningTransitions));
        // Values are captured with flag false into the transition before the earlier transitions
        // are paused.
        transition.captureValues(viewGroup, false);
        if (arrayList3 != null) {
            for (TransitionBase running : (ArrayList<TransitionBase>) arrayList3) {
                running.pause(viewGroup);
            }
        }
        // The start and end lists are rebuilt from scratch and stay parallel: index i of each list
        // describes the same pairing, with null for a missing side.
        transition.startValuesList = new ArrayList();
        transition.endValuesList = new ArrayList();
        MediaStateManager mediaStateManager = transition.startValues;
        MediaStateManager mediaStateManager2 = transition.endValues;
        // Matching works on these new maps built from the captured params; each pair found is
        // removed from them, so every view pairs at most once and later passes see only leftovers.
        SwatchMap decoderMap = new DecoderMap((DecoderMap) mediaStateManager.params);
        SwatchMap decoderMap2 = new DecoderMap((DecoderMap) mediaStateManager2.params);
        // pair start and end values in the configured match order
        int i2 = 0;
        while (true) {
            // matchOrder lists pass codes applied in turn: 1 pairs the same View instance, 2 views
            // filed under equal keys in the state maps, 3 equal int keys in the SparseArrays, 4
            // equal long keys in the LongKeyArrays; other codes do nothing.
            int[] matchOrder = transition.matchOrder;
            if (i2 >= matchOrder.length) {
                break;
            }
            int i3 = matchOrder[i2];
            if (i3 != 1) {
                if (i3 != 2) {
                    if (i3 != 3) {
                        if (i3 == 4) {
                            LongKeyArray longKeyArray = (LongKeyArray) mediaStateManager.helper;
                            int size = longKeyArray.size();
                            for (int i4 = 0; i4 < size; i4++) {
                                View view = (View) longKeyArray.valueAt(i4);
                                if (view != null && transition.isValidTarget(view)) {
                                    // keys is read directly by index, so pending deletions are
                                    // compacted first to keep it aligned with valueAt.
                                    if (longKeyArray.garbage) {
                                        longKeyArray.gc();
                                    }
                                    long j = longKeyArray.keys[i4];
                                    View view2 = (View) ((LongKeyArray) mediaStateManager2.helper).get(j, null);
                                    if (view2 != null && transition.isValidTarget(view2)) {
                                        CapturedValues startMatch = (CapturedValues) decoderMap.getOrDefault(view, null);
                                        CapturedValues endMatch = (CapturedValues) decoderMap2.getOrDefault(view2, null);
                                        // A pair is taken only when both views have captured
                                        // values; otherwise both stay available to later passes.
                                        if (startMatch != null && endMatch != null) {
                                            transition.startValuesList.add(startMatch);
                                            transition.endValuesList.add(endMatch);
                                            decoderMap.remove(view);
                                            decoderMap2.remove(view2);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        SparseArray sparseArray = (SparseArray) mediaStateManager.context;
                        SparseArray sparseArray2 = (SparseArray) mediaStateManager2.context;
                        int size2 = sparseArray.size();
                        for (int i5 = 0; i5 < size2; i5++) {
                            View view3 = (View) sparseArray.valueAt(i5);
                            if (view3 != null && transition.isValidTarget(view3)) {
                                View view4 = (View) sparseArray2.get(sparseArray.keyAt(i5));
                                if (view4 != null && transition.isValidTarget(view4)) {
                                    CapturedValues startMatch = (CapturedValues) decoderMap.getOrDefault(view3, null);
                                    CapturedValues endMatch = (CapturedValues) decoderMap2.getOrDefault(view4, null);
                                    if (startMatch != null && endMatch != null) {
                                        transition.startValuesList.add(startMatch);
                                        transition.endValuesList.add(endMatch);
                                        decoderMap.remove(view3);
                                        decoderMap2.remove(view4);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    SwatchMap decoderMap3 = (DecoderMap) mediaStateManager.state;
                    SwatchMap decoderMap4 = (DecoderMap) mediaStateManager2.state;
                    int i6 = decoderMap3.size;
                    for (int i7 = 0; i7 < i6; i7++) {
                        View view5 = (View) decoderMap3.valueAt(i7);
                        if (view5 != null && transition.isValidTarget(view5)) {
                            View view = (View) decoderMap4.getOrDefault(decoderMap3.keyAt(i7), null);
                            if (view != null && transition.isValidTarget(view)) {
                                CapturedValues startMatch = (CapturedValues) decoderMap.getOrDefault(view5, null);
                                CapturedValues endMatch = (CapturedValues) decoderMap2.getOrDefault(view, null);
                                if (startMatch != null && endMatch != null) {
                                    transition.startValuesList.add(startMatch);
                                    transition.endValuesList.add(endMatch);
                                    decoderMap.remove(view5);
                                    decoderMap2.remove(view);
                                }
                            }
                        }
                    }
                }
            } else {
                // Runs backwards because removeAt shifts later entries down.
                for (int size3 = decoderMap.size - 1; size3 >= 0; size3--) {
                    View view6 = (View) decoderMap.keyAt(size3);
                    if (view6 != null && transition.isValidTarget(view6)) {
                        // The end entry is removed before its view is checked, so an invalid end
                        // view drops out of the end map even when no pair is made.
                        CapturedValues endMatch = (CapturedValues) decoderMap2.remove(view6);
                        if (endMatch != null && transition.isValidTarget(endMatch.view)) {
                            CapturedValues startMatch = (CapturedValues) decoderMap.removeAt(size3);
                            transition.startValuesList.add(startMatch);
                            transition.endValuesList.add(endMatch);
                        }
                    }
                }
            }
            i2++;
        }
        // Leftover start values become entries with a null end, and the next loop adds leftover
        // end values with a null start. With start views A, B and end views B, C matched by
        // instance, the lists end as (B,B), (A,null), (null,C).
        for (int i8 = 0; i8 < decoderMap.size; i8++) {
            CapturedValues unmatchedStart = (CapturedValues) decoderMap.valueAt(i8);
            if (transition.isValidTarget(unmatchedStart.view)) {
                transition.startValuesList.add(unmatchedStart);
                transition.endValuesList.add(null);
            }
        }
        for (int i9 = 0; i9 < decoderMap2.size; i9++) {
            CapturedValues unmatchedEnd = (CapturedValues) decoderMap2.valueAt(i9);
            if (transition.isValidTarget(unmatchedEnd.view)) {
                transition.endValuesList.add(unmatchedEnd);
                transition.startValuesList.add(null);
            }
        }
        SwatchMap runningAnimators = TransitionBase.getRunningAnimators();
        int i10 = runningAnimators.size;
        ViewUtilsImpl viewUtils = ViewUtils2.impl;
        WindowId windowId = viewGroup.getWindowId();
        // cancel or drop running animators in this window that the new values make obsolete
        for (int i11 = i10 - 1; i11 >= 0; i11--) {
            Animator animator = (Animator) runningAnimators.keyAt(i11);
            if (animator != null) {
                ItemHolderFields itemHolderFields = (ItemHolderFields) runningAnimators.getOrDefault(animator, null);
                if (itemHolderFields != null) {
                    View view7 = itemHolderFields.view;
                    if (view7 != null) {
                        WindowIdHolder windowIdHolder = itemHolderFields.itemState;
                        // The instanceof test also filters out a null holder; only animators in
                        // the scene root's window are considered.
                        if ((windowIdHolder instanceof WindowIdHolder) && windowIdHolder.windowId.equals(windowId)) {
                            CapturedValues startValues = transition.getTransitionValues(view7, true);
                            CapturedValues endValues = transition.getMatchedTransitionValues(view7, true);
                            // When the view has neither start nor matched values, the end value is
                            // looked up directly in endValues.
                            if (startValues == null && endValues == null) {
                                endValues = (CapturedValues) ((DecoderMap) transition.endValues.params).getOrDefault(view7, null);
                            }
                            if ((startValues != null || endValues != null) && itemHolderFields.itemActions.isTransitionRequired(itemHolderFields.itemMeta, endValues)) {
                                // A running or started animator is cancelled; one not yet started
                                // is just removed from the map.
                                if (animator.isRunning() || animator.isStarted()) {
                                    animator.cancel();
                                } else {
                                    runningAnimators.remove(animator);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Animators are built only after outdated ones are cleared, from both the full captured
        // values and the paired lists.
        transition.createAnimators(viewGroup, transition.startValues, transition.endValues, transition.startValuesList, transition.endValuesList);
        transition.runAnimators();
        return true;
    }
}
