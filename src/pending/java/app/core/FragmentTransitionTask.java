/*
 * Runnable that acts on a fragment by variant: 0 calls startPostponedEnterTransition, any other
 * value calls callStartTransitionListener(false).
 */
package app.core;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionTask implements Runnable {
    public final int variant;
    public final Fragment fragment;

    public FragmentTransitionTask(Fragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any non-zero variant, negative values included, takes the default branch.
        switch (this.variant) {
            case 0:
                this.fragment.startPostponedEnterTransition();
                break;
            default:
                this.fragment.callStartTransitionListener(false);
                break;
        }
    }
}
