/*
 * When the transition ends, hides one view with GONE (8) and makes each view in the list VISIBLE
 * (0).
 */
package app.core;

import android.view.View;

import java.util.ArrayList;

public final class TransitionVisibilityListener implements TransitionCallback {
    public final View hiddenView;
    public final ArrayList shownViews;

    public TransitionVisibilityListener(View view, ArrayList arrayList) {
        this.hiddenView = view;
        this.shownViews = arrayList;
    }

    @Override // app.core.TransitionCallback
    public final void onTransitionEnd(ViewTransition transition) {
        // The listener unregisters itself first, so a later end on the same transition doesn't run
        // this again.
        transition.removeListener(this);
        this.hiddenView.setVisibility(8);
        ArrayList arrayList = this.shownViews;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ((View) arrayList.get(i)).setVisibility(0);
        }
    }

    /**
     * Start, cancel, pause and resume make no visibility changes.
     */
    @Override // app.core.TransitionCallback
    public final void onTransitionStart() {
    }

    @Override // app.core.TransitionCallback
    public final void onTransitionCancel() {
    }

    @Override // app.core.TransitionCallback
    public final void onTransitionPause() {
    }

    @Override // app.core.TransitionCallback
    public final void onTransitionResume() {
    }
}
