package app.core;

import android.util.Log;
import android.view.View;

public final class FragmentTransitionCancel implements CancelSignal {
    public final View view;

    public final androidx.fragment.app.ad fragment;
    public final androidx.fragment.app.af container;
    public final androidx.fragment.app.ay fragmentState;

    public FragmentTransitionCancel(View view, androidx.fragment.app.ad fragment, androidx.fragment.app.af container, androidx.fragment.app.ay fragmentState) {
        this.view = view;
        this.container = container;
        this.fragment = fragment;
        this.fragmentState = fragmentState;
    }

    /**
     * Clears the view's animation before ending its transition on the container, then calls aa on
     * the fragment. The state is only stringified when verbose FragmentManager logging is enabled.
     */
    @Override
    public final void cancel() {
        this.view.clearAnimation();
        this.container.aa.endViewTransition(this.view);
        this.fragment.aa();
        if (Log.isLoggable("FragmentManager", 2)) {
            this.fragmentState.toString();
        }
    }
}
