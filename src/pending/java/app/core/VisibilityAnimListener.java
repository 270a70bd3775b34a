/*
 * One listener class with two behaviours chosen by kind, which each constructor fixes. Kind 0
 * controls a single view: onShow makes it visible, and onHide applies the stored visibility unless
 * bindView has already marked the listener started. Kind 1 serves an AnimatorGroup: the first
 * onShow forwards to the group's updateListener, and onHide counts finished animators until all
 * have ended, then forwards onHide and resets both listener and group.
 */
package app.core;

import android.view.View;

public final class VisibilityAnimListener extends ThemeHelper {

    public final int kind;

    public final Object owner;
    public boolean started;

    /**
     * For kind 0 this holds the visibility applied on hide; for kind 1 it counts finished
     * animators.
     */
    public int step;

    public VisibilityAnimListener(VisibilityTarget visibilityTarget, int visibility) {
        super(0);
        this.kind = 0;
        this.owner = visibilityTarget;
        this.step = visibility;
        started = false;
    }

    @Override
    public void bindView(View view) {
        switch (this.kind) {
            case 0:
                // Once started is set, a later kind 0 onHide leaves the view's visibility
                // unchanged.
                this.started = true;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onShow() {
        switch (this.kind) {
            case 0:
                View view = ((VisibilityTarget) this.owner).view;
                view.setVisibility(View.VISIBLE);
                break;
            default:
                // The started guard forwards only the first onShow until onHide resets it.
                if (!this.started) {
                    this.started = true;
                    ViewCallback viewcallback = ((AnimatorGroup) this.owner).updateListener;
                    if (viewcallback != null) {
                        viewcallback.onShow();
                    }
                }
                break;
        }
    }

    @Override
    public final void onHide() {
        switch (this.kind) {
            case 0:
                if (!this.started) {
                    View view = ((VisibilityTarget) this.owner).view;
                    view.setVisibility(this.step);
                }
                break;
            default:
                int i = this.step + 1;
                this.step = i;
                AnimatorGroup animatorgroup = (AnimatorGroup) this.owner;
                // With three animators, the third onHide brings step to 3, fires the group
                // callback and clears the counters for reuse.
                if (i == animatorgroup.animators.size()) {
                    ViewCallback viewcallback = animatorgroup.updateListener;
                    if (viewcallback != null) {
                        viewcallback.onHide();
                    }
                    this.started = false;
                    this.step = 0;
                    animatorgroup.started = false;
                    break;
                }
                break;
        }
    }

    public VisibilityAnimListener(AnimatorGroup animatorGroup) {
        super(0);
        this.kind = 1;
        this.owner = animatorGroup;
        this.started = false;
        this.step = 0;
    }
}
