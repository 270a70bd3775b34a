/*
 * Groups child transitions and forwards most settings and capture calls to them. Children join
 * through addChild, which links the child's parent and replays any duration, interpolator,
 * ordering, path motion or propagation already set on the group. start either runs every child at
 * once or, when playTogether is false, chains them so each starts when the previous one ends. A
 * group with no children begins and finishes its own run immediately.
 */
package app.core;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class TransitionGroup extends BaseTransition {
    /**
     * Set by start to the number of children it launched.
     */
    public int startedCount;
    public ArrayList children = new ArrayList();
    public boolean playTogether = true;
    public boolean started = false;
    /**
     * Bit set of settings applied to the group: 1 interpolator, 2 ordering, 4 path motion, 8
     * propagation; addChild copies the flagged ones to new children.
     */
    public int flags = 0;

    @Override
    public final void addTarget(View view) {
        for (int i = 0; i < this.children.size(); i++) {
            ((BaseTransition) this.children.get(i)).addTarget(view);
        }
        // Targets go to every child first and then to the group's own list, and removeTarget
        // undoes both.
        targets.add(view);
    }

    @Override
    public final void captureStartValues(CapturedValues values) {
        // A view is captured only when the group itself accepts it; each accepting child then
        // records values and is listed in targetTransitions so later steps know which children
        // captured this view.
        if (isValidTarget(values.view)) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                BaseTransition child = (BaseTransition) it.next();
                if (child.isValidTarget(values.view)) {
                    child.captureStartValues(values);
                    values.targetTransitions.add(child);
                }
            }
        }
    }

    @Override
    public final void recordValues(CapturedValues values) {
        // Unlike capture, every child records values whether or not it accepts the view.
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((BaseTransition) this.children.get(i)).recordValues(values);
        }
    }

    @Override
    public final void captureEndValues(CapturedValues values) {
        if (isValidTarget(values.view)) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                BaseTransition child = (BaseTransition) it.next();
                if (child.isValidTarget(values.view)) {
                    child.captureEndValues(values);
                    values.targetTransitions.add(child);
                }
            }
        }
    }

    @Override
    public final BaseTransition clone() {
        TransitionGroup copy = (TransitionGroup) super.clone();
        // A fresh list holding clones of each child, reparented to the copy, keeps the clone from
        // sharing children with the original group.
        copy.children = new ArrayList();
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            BaseTransition clone = ((BaseTransition) this.children.get(i)).clone();
            copy.children.add(clone);
            clone.parent = copy;
        }
        return copy;
    }

    @Override
    public final void createAnimators(ViewGroup viewGroup, MediaStateManager startValues, MediaStateManager endValues, ArrayList startList, ArrayList endList) {
        long startDelay = this.startDelay;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            BaseTransition child = (BaseTransition) this.children.get(i);
            // The group's start delay is added to every child when playing together but only to
            // the first child when sequential, since later children wait for the ones before them,
            // e.g. group delay 100 and child delay 50 gives the child 150.
            if (startDelay > 0 && (this.playTogether || i == 0)) {
                long childDelay = child.startDelay;
                if (childDelay > 0) {
                    child.setStartDelay(childDelay + startDelay);
                } else {
                    child.setStartDelay(startDelay);
                }
            }
            child.createAnimators(viewGroup, startValues, endValues, startList, endList);
        }
    }

    @Override
    public final void pause(View view) {
        super.pause(view);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((BaseTransition) this.children.get(i)).pause(view);
        }
    }

    @Override
    public final void removeTarget(View view) {
        for (int i = 0; i < this.children.size(); i++) {
            ((BaseTransition) this.children.get(i)).removeTarget(view);
        }
        targets.remove(view);
    }

    @Override
    public final void resume(View view) {
        super.resume(view);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((BaseTransition) this.children.get(i)).resume(view);
        }
    }

    @Override
    public final void start() {
        if (this.children.isEmpty()) {
            beginRun();
            finishRun();
            return;
        }
        // One shared TaskStep pointing at the group is added as a listener to every child.
        TaskStep taskStep = new TaskStep();
        taskStep.target = this;
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((BaseTransition) it.next()).addListener(taskStep);
        }
        this.startedCount = this.children.size();
        if (!this.playTogether) {
            // Each child starts the next one when it ends.
            for (int i = 1; i < this.children.size(); i++) {
                ((BaseTransition) this.children.get(i - 1)).addListener(new TaskStep((BaseTransition) this.children.get(i), 1));
            }
            BaseTransition first = (BaseTransition) this.children.get(0);
            if (first != null) {
                first.start();
                return;
            }
            return;
        }
        Iterator it2 = this.children.iterator();
        while (it2.hasNext()) {
            ((BaseTransition) it2.next()).start();
        }
    }

    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
        // A negative duration is stored on the group but not pushed to children, and addChild
        // skips it the same way.
        if (duration >= 0) {
            ArrayList arrayList = this.children;
            if (arrayList != null) {
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    ((BaseTransition) this.children.get(i)).setDuration(duration);
                }
            }
        }
    }

    @Override
    public final void setPropagation(UiUtils uiUtils) {
        this.propagation = uiUtils;
        this.flags |= 8;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((BaseTransition) this.children.get(i)).setPropagation(uiUtils);
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator timeInterpolator) {
        this.flags |= 1;
        ArrayList arrayList = this.children;
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                ((BaseTransition) this.children.get(i)).setInterpolator(timeInterpolator);
            }
        }
        this.interpolator = timeInterpolator;
    }

    @Override
    public final void setPathMotion(TrailerConfigFactory trailerConfigFactory) {
        super.setPathMotion(trailerConfigFactory);
        this.flags |= 4;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                ((BaseTransition) this.children.get(i)).setPathMotion(trailerConfigFactory);
            }
        }
    }

    @Override
    public final void setOrdering() {
        this.flags |= 2;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ((BaseTransition) this.children.get(i)).setOrdering();
        }
    }

    @Override
    public final void setStartDelay(long delay) {
        // Only the group keeps this delay; children receive it when createAnimators adds it to
        // theirs.
        this.startDelay = delay;
    }

    @Override
    public final String toStringWithIndent(String indent) {
        String toStringWithIndent = super.toStringWithIndent(indent);
        for (int i = 0; i < this.children.size(); i++) {
            // Each child's description goes on its own line, indented two spaces more than the
            // group.
            toStringWithIndent = CommonUtils.concatTwo(toStringWithIndent, "\n").append(((BaseTransition) this.children.get(i)).toStringWithIndent(indent + "  ")).toString();
        }
        return toStringWithIndent;
    }

    public final void addChild(BaseTransition child) {
        // Settings made on the group before the child joined are replayed onto it, so calling
        // addChild before or after the setters gives the child the same settings.
        this.children.add(child);
        child.parent = this;
        long duration = this.duration;
        if (duration >= 0) {
            child.setDuration(duration);
        }
        if ((this.flags & 1) != 0) {
            child.setInterpolator(this.interpolator);
        }
        if ((this.flags & 2) != 0) {
            child.setOrdering();
        }
        if ((this.flags & 4) != 0) {
            child.setPathMotion(this.pathMotion);
        }
        if ((this.flags & 8) != 0) {
            child.setPropagation(this.propagation);
        }
    }
}
