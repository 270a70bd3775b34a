package app.core;

import androidx.core.os.CancellationSignal;
import androidx.fragment.app.SpecialEffectsController;

import android.util.Log;
import android.view.View;

public final class FragmentTransitionCancel implements CancellationSignal.OnCancelListener {
    public final View view;

    public final Object fragment;
    public final SpecialEffectsController container;
    public final SpecialEffectsController.Operation fragmentState;

    public FragmentTransitionCancel(View view, Object fragment, SpecialEffectsController container, SpecialEffectsController.Operation fragmentState) {
        this.view = view;
        this.container = container;
        this.fragment = fragment;
        this.fragmentState = fragmentState;
    }

    /**
     * Clears the view's animation before ending its transition on the container, then completes the
     * fragment's effect. The state is only stringified when verbose FragmentManager logging is enabled.
     */
    @Override
    public final void onCancel() {
        this.view.clearAnimation();
        this.container.getContainer().endViewTransition(this.view);
        LibraryFields.call(this.fragment, "completeSpecialEffect");
        if (Log.isLoggable("FragmentManager", 2)) {
            this.fragmentState.toString();
        }
    }
}
