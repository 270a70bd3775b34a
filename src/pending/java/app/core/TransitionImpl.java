/*
 * Adapts transition operations that take plain Objects onto TransitionBase and TransitionGroup,
 * overriding the FocusRectHelper operations. Callers build transitions with mergeTransitions,
 * combineTransitions and copyTransition, then point them at views. addTargets and removeTargets
 * walk group trees recursively and change only leaf transitions. replaceTargets and
 * scheduleTargets reset a group's own targetViews before handing the lists to them. Epicenters
 * come either from a fixed Rect or from a view's bounds on screen.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TransitionImpl extends FocusRectHelper {

    @Override
    public final void addTarget(Object obj, View view) {
        ((TransitionBase) obj).addTarget(view);
    }

    /**
     * A null transition is a no-op, which also covers the null that a child lookup would yield
     * outside the list's range.
     */
    @Override
    public final void addTargets(Object obj, ArrayList arrayList) {
        TransitionBase transitionBase = (TransitionBase) obj;
        if (transitionBase == null) {
            return;
        }
        // Groups pass the list to each child; a leaf gets each view added only when
        // FocusRectHelper.hasItems accepts both its targetIds and its targetViews.
        if (transitionBase instanceof TransitionGroup) {
            TransitionGroup transitionGroup = (TransitionGroup) transitionBase;
            int size = transitionGroup.children.size();
            for (int i = 0; i < size; i++) {
                addTargets(i >= 0 && i < transitionGroup.children.size() ? (TransitionBase) transitionGroup.children.get(i) : null, arrayList);
            }
        } else if (FocusRectHelper.hasItems(transitionBase.targetIds) && FocusRectHelper.hasItems(transitionBase.targetViews)) {
            int size2 = arrayList.size();
            for (int i2 = 0; i2 < size2; i2++) {
                transitionBase.addTarget((View) arrayList.get(i2));
            }
        }
    }

    @Override
    public final void beginDelayedTransition(ViewGroup viewGroup, Object obj) {
        SceneTransitions.beginDelayedTransition(viewGroup, (TransitionBase) obj);
    }

    @Override
    public final boolean isTransition(Object obj) {
        return obj instanceof TransitionBase;
    }

    @Override
    public final Object cloneTransition(Object obj) {
        if (obj != null) {
            return ((TransitionBase) obj).clone();
        }
        return null;
    }

    @Override
    public final Object mergeTransitions(Object obj, Object obj2, Object obj3) {
        TransitionBase transitionBase = (TransitionBase) obj;
        TransitionBase transitionBase2 = (TransitionBase) obj2;
        TransitionBase transitionBase3 = (TransitionBase) obj3;
        // When the first two transitions are both present, they are wrapped in a new group with
        // playTogether cleared; when one is missing, the other is used as is. A third transition
        // then shares an outer group with that result: (A, B, null) gives group[A, B], (A, null,
        // C) gives group[A, C], and all null gives null.
        if (transitionBase == null || transitionBase2 == null) {
            transitionBase = transitionBase != null ? transitionBase : transitionBase2;
        } else {
            TransitionGroup transitionGroup = new TransitionGroup();
            transitionGroup.addChild(transitionBase);
            transitionGroup.addChild(transitionBase2);
            transitionGroup.playTogether = false;
            transitionBase = transitionGroup;
        }
        if (transitionBase3 == null) {
            return transitionBase;
        }
        TransitionGroup transitionGroup2 = new TransitionGroup();
        if (transitionBase != null) {
            transitionGroup2.addChild(transitionBase);
        }
        transitionGroup2.addChild(transitionBase3);
        return transitionGroup2;
    }

    @Override
    public final Object combineTransitions(Object obj, Object obj2) {
        // The first transition is optional, but the second is added without a null check.
        TransitionGroup transitionGroup = new TransitionGroup();
        if (obj != null) {
            transitionGroup.addChild((TransitionBase) obj);
        }
        transitionGroup.addChild((TransitionBase) obj2);
        return transitionGroup;
    }

    @Override
    public final void addVisibilityListener(Object obj, View view, ArrayList arrayList) {
        ((TransitionBase) obj).addListener(new TransitionVisibilityListener(view, arrayList));
    }

    @Override
    public final void setupSharedTransition(Object obj, Object obj2, ArrayList arrayList, Object obj3, ArrayList arrayList2) {
        ((TransitionBase) obj).addListener(new TransitionGroupAction(this, obj2, arrayList, obj3, arrayList2));
    }

    @Override
    public final void setEpicenter(Object obj, Rect rect) {
        ((TransitionBase) obj).setEpicenterCallback(new EpicenterCallback(rect));
    }

    @Override
    public final void setEpicenterToView(Object obj, View view) {
        // A null view leaves any existing epicenter untouched.
        if (view != null) {
            TransitionBase transitionBase = (TransitionBase) obj;
            Rect rect = new Rect();
            FocusRectHelper.getBoundsOnScreen(view, rect);
            transitionBase.setEpicenterCallback(new EpicenterCallback(rect));
        }
    }

    @Override
    public final void replaceTargets(Object obj, View view, ArrayList arrayList) {
        // The group's targetViews become the descendants of every view in the list, as gathered by
        // FocusRectHelper.addDescendants, plus the given view. That view is also appended to the
        // caller's list before addTargets applies the list to the leaves.
        TransitionGroup transitionGroup = (TransitionGroup) obj;
        ArrayList arrayList2 = transitionGroup.targetViews;
        arrayList2.clear();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            FocusRectHelper.addDescendants((View) arrayList.get(i), arrayList2);
        }
        arrayList2.add(view);
        arrayList.add(view);
        addTargets(transitionGroup, arrayList);
    }

    @Override
    public final void scheduleTargets(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        TransitionGroup transitionGroup = (TransitionGroup) obj;
        // A null group is ignored; otherwise the group's own targetViews become a copy of the
        // second list before the leaves swap targets.
        if (transitionGroup != null) {
            ArrayList arrayList3 = transitionGroup.targetViews;
            arrayList3.clear();
            arrayList3.addAll(arrayList2);
            removeTargets(transitionGroup, arrayList, arrayList2);
        }
    }

    @Override
    public final Object copyTransition(Object obj) {
        if (obj == null) {
            return null;
        }
        // Wraps the transition in a new one-child group; null stays null.
        TransitionGroup transitionGroup = new TransitionGroup();
        transitionGroup.addChild((TransitionBase) obj);
        return transitionGroup;
    }

    public final void removeTargets(Object obj, ArrayList arrayList, ArrayList arrayList2) {
        TransitionBase transitionBase = (TransitionBase) obj;
        if (transitionBase instanceof TransitionGroup) {
            TransitionGroup transitionGroup = (TransitionGroup) transitionBase;
            int size = transitionGroup.children.size();
            for (int i = 0; i < size; i++) {
                removeTargets(i >= 0 && i < transitionGroup.children.size() ? (TransitionBase) transitionGroup.children.get(i) : null, arrayList, arrayList2);
            }
        } else if (FocusRectHelper.hasItems(transitionBase.targetIds)) {
            ArrayList arrayList3 = transitionBase.targetViews;
            if (arrayList3.size() == arrayList.size() && arrayList3.containsAll(arrayList)) {
                int size2 = arrayList2 == null ? 0 : arrayList2.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    transitionBase.addTarget((View) arrayList2.get(i2));
                }
                for (int size3 = arrayList.size() - 1; size3 >= 0; size3--) {
                    transitionBase.removeTarget((View) arrayList.get(size3));
                }
            }
        }
    }
}
