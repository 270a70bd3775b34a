/*
 * Implements FocusRectHelper's transition operations with the platform android.transition
 * framework, casting each Object argument to Transition or TransitionSet. Target edits walk
 * TransitionSet trees recursively: addTargets and swapTargets descend into children and change
 * only leaf transitions that pass hasTargetFilters. mergeTransitions, joinTransitions and
 * wrapInSet build new TransitionSets. The listener and epicenter methods attach helper callback
 * objects.
 */
package app.core;

import android.graphics.Rect;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class FrameworkTransitionImpl extends FocusRectHelper {
    /**
     * Returns false only when FocusRectHelper.hasItems holds for the target ids and target names
     * but not for the target types; every other combination gives true. addTargets and swapTargets
     * edit a leaf only when this is false.
     */
    public static boolean hasTargetFilters(Transition transition) {
        List<Integer> ids = transition.getTargetIds();
        if (FocusRectHelper.hasItems(ids)) {
            List<String> names = transition.getTargetNames();
            if (FocusRectHelper.hasItems(names)) {
                List<Class> types = transition.getTargetTypes();
                return !FocusRectHelper.hasItems(types);
            }
        }
        return true;
    }

    @Override
    public void addTarget(Object transitionObj, View view) {
        Transition transition = (Transition) transitionObj;
        transition.addTarget(view);
    }

    /**
     * A null transition is ignored, and a TransitionSet hands the same list to each child instead
     * of taking targets itself. A leaf gains every view in targets only if hasTargetFilters is
     * false and hasItems holds for its current target list.
     */
    @Override
    public void addTargets(Object transitionObj, ArrayList targets) {
        Transition transition = (Transition) transitionObj;
        if (transition == null) {
            return;
        }
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int transitionCount = set.getTransitionCount();
            for (int i = 0; i < transitionCount; i++) {
                Transition child = set.getTransitionAt(i);
                addTargets(child, targets);
            }
            return;
        }
        boolean hasFilters = FrameworkTransitionImpl.hasTargetFilters(transition);
        if (!hasFilters) {
            List<View> existingTargets = transition.getTargets();
            if (FocusRectHelper.hasItems(existingTargets)) {
                int targetCount = targets.size();
                for (int j = 0; j < targetCount; j++) {
                    Object targetObj = targets.get(j);
                    View targetView = (View) targetObj;
                    transition.addTarget(targetView);
                }
            }
        }
    }

    /**
     * The framework records sceneRoot's current state now and animates toward whatever the views
     * look like after the next layout pass.
     */
    @Override
    public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
        Transition t = (Transition) transition;
        TransitionManager.beginDelayedTransition(sceneRoot, t);
    }

    @Override
    public boolean isTransition(Object object) {
        return object instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object transition) {
        Transition t = (Transition) transition;
        return t != null ? t.clone() : null;
    }

    /**
     * With both enter and exit present, they go into a set with ordering 1
     * (TransitionSet.ORDERING_SEQUENTIAL), so exit starts after enter ends; with only one present,
     * that one is used. A non-null shared transition then joins that result in a fresh set with
     * default ordering, so they play together. For example, enter null, exit X and shared S give
     * set{X, S}, and all three null give null.
     */
    @Override
    public Object mergeTransitions(Object enterObj, Object exitObj, Object sharedObj) {
        Transition enterTransition = (Transition) enterObj;
        Transition exitTransition = (Transition) exitObj;
        Transition sharedTransition = (Transition) sharedObj;

        Transition merged;
        if (enterTransition != null && exitTransition != null) {
            TransitionSet group = new TransitionSet();
            group.addTransition(enterTransition);
            group.addTransition(exitTransition);
            group.setOrdering(1);
            merged = group;
        } else if (enterTransition != null) {
            merged = enterTransition;
        } else if (exitTransition != null) {
            merged = exitTransition;
        } else {
            merged = null;
        }

        if (sharedTransition != null) {
            TransitionSet set = new TransitionSet();
            if (merged != null) {
                set.addTransition(merged);
            }
            set.addTransition(sharedTransition);
            return set;
        } else {
            return merged;
        }
    }

    /**
     * A null first is skipped; second is always added, after first.
     */
    @Override
    public Object joinTransitions(Object first, Object second) {
        TransitionSet set = new TransitionSet();
        if (first != null) {
            Transition transition1 = (Transition) first;
            set.addTransition(transition1);
        }
        Transition transition2 = (Transition) second;
        set.addTransition(transition2);
        return set;
    }

    /**
     * Each call appends another listener, so repeated calls on one transition register duplicates.
     */
    @Override
    public void addCallbackListener(Object transition, View view, ArrayList targets) {
        Transition t = (Transition) transition;
        TransitionCallbackListener listener = new TransitionCallbackListener(view, targets);
        t.addListener(listener);
    }

    @Override
    public void addTransitionListeners(Object transition, Object enterTarget, ArrayList enterTargets, Object exitTarget, ArrayList exitTargets) {
        Transition t = (Transition) transition;
        TransitionListenerAdapter adapter = new TransitionListenerAdapter(this, enterTarget, enterTargets, exitTarget, exitTargets);
        t.addListener(adapter);
    }

    @Override
    public void setEpicenterRect(Object transition, Rect rect) {
        Transition t = (Transition) transition;
        EpicenterCallbackImpl callback = new EpicenterCallbackImpl(1, rect);
        t.setEpicenterCallback(callback);
    }

    /**
     * A null view leaves the epicenter as it was. Otherwise the view's screen bounds are measured
     * once, when this method runs.
     */
    @Override
    public void setEpicenterView(Object transition, View view) {
        if (view == null) {
            return;
        }
        Transition t = (Transition) transition;
        Rect rect = new Rect();
        FocusRectHelper.getBoundsOnScreen(view, rect);
        EpicenterCallbackImpl callback = new EpicenterCallbackImpl(0, rect);
        t.setEpicenterCallback(callback);
    }

    @Override
    public void addCompletionListener(Object transition, ViewAction action) {
        Transition t = (Transition) transition;
        CompletionListener listener = new CompletionListener(action);
        t.addListener(listener);
    }

    /**
     * Clears the set's own targets, expands each view in targets into that list through
     * FocusRectHelper.addViewTargets, and appends target last. target is also appended to the
     * caller's list, which stays changed after return. That enlarged list is then pushed to the
     * child transitions via addTargets. Anything other than a TransitionSet fails the cast.
     */
    @Override
    public void replaceTargets(Object transition, View target, ArrayList targets) {
        TransitionSet set = (TransitionSet) transition;
        List<View> setTargets = set.getTargets();
        setTargets.clear();

        int size = targets.size();
        for (int i = 0; i < size; i++) {
            Object obj = targets.get(i);
            View view = (View) obj;
            FocusRectHelper.addViewTargets(view, setTargets);
        }
        setTargets.add(target);
        targets.add(target);
        addTargets(set, targets);
    }

    /**
     * A null set is skipped; otherwise its own targets become exactly sharedList before child
     * leaves swap enterList for sharedList.
     */
    @Override
    public void updateTargets(Object enterTransitions, ArrayList enterList, ArrayList sharedList) {
        TransitionSet set = (TransitionSet) enterTransitions;
        if (set != null) {
            set.getTargets().clear();
            set.getTargets().addAll(sharedList);
            swapTargets(set, enterList, sharedList);
        }
    }

    /**
     * Null stays null; anything else becomes the sole child of a new set.
     */
    @Override
    public Object wrapInSet(Object transition) {
        if (transition == null) {
            return null;
        }
        TransitionSet set = new TransitionSet();
        Transition t = (Transition) transition;
        set.addTransition(t);
        return set;
    }

    /**
     * Recurses through TransitionSet children. A leaf changes only if hasTargetFilters is false
     * and its targets have oldTargets' size and contain all of them. New targets are added first,
     * then the old ones are removed; a null newTargets counts as empty. For example, targets [A,
     * B] with old [B, A] and new [C] end as [C], while targets [A, B, D] are left alone.
     */
    public void swapTargets(Object transitionObj, ArrayList oldTargets, ArrayList newTargets) {
        Transition transition = (Transition) transitionObj;
        if (transition instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) transition;
            int transitionCount = set.getTransitionCount();
            for (int i = 0; i < transitionCount; i++) {
                Transition transitionAt = set.getTransitionAt(i);
                swapTargets(transitionAt, oldTargets, newTargets);
            }
            return;
        }
        boolean hasFilters = FrameworkTransitionImpl.hasTargetFilters(transition);
        if (hasFilters) {
            return;
        }
        List<View> targets = transition.getTargets();
        if (targets != null && targets.size() == oldTargets.size() && targets.containsAll(oldTargets)) {
            int newTargetCount = newTargets == null ? 0 : newTargets.size();
            for (int j = 0; j < newTargetCount; j++) {
                Object targetObj = newTargets.get(j);
                View newTarget = (View) targetObj;
                transition.addTarget(newTarget);
            }

            for (int k = oldTargets.size() - 1; k >= 0; k--) {
                Object oldTargetObj = oldTargets.get(k);
                View view = (View) oldTargetObj;
                transition.removeTarget(view);
            }
        }
    }
}
