package app.core;

import java.util.ArrayList;

/**
 * When the transition starts, this removes the from views and the to views from their target
 * transitions.
 */
public final class TransitionGroupAction extends TransitionAdapter {
    public final ArrayList firstList;
    public final Object firstTarget;
    public final TransitionImpl host;
    public final ArrayList secondList;
    public final Object secondTarget;
    public final ArrayList thirdList;
    public final Object thirdTarget;

    public TransitionGroupAction(TransitionImpl host, Object fromTarget, ArrayList fromViews, Object toTarget,
            ArrayList toViews) {
        this.host = host;
        this.firstTarget = fromTarget;
        this.firstList = fromViews;
        this.secondTarget = null;
        this.secondList = null;
        this.thirdTarget = toTarget;
        this.thirdList = toViews;
    }

    @Override
    public final void onStart() {
        TransitionImpl host = this.host;
        Object first = this.firstTarget;
        if (first != null) {
            host.removeTargets(first, this.firstList, null);
        }
        Object second = this.secondTarget;
        if (second != null) {
            host.removeTargets(second, this.secondList, null);
        }
        Object third = this.thirdTarget;
        if (third != null) {
            host.removeTargets(third, this.thirdList, null);
        }
    }

    @Override
    public final void onEnd(SceneTransition transition) {
        // Detaches itself at the end, so a later run of the same transition does not remove the
        // targets again.
        transition.removeListener(this);
    }
}
