/*
 * Mutable record of one fragment in a transition list: its index, four animation resources, a
 * placeholder flag and two lifecycle limits. The two-argument constructor builds a normal entry.
 * The three-argument one, whose last argument is unused, builds a placeholder. Both set
 * currentState and maxState to RESUMED, while the no-arg constructor leaves every field at its
 * default.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionState {
    public int enterAnim;
    public int exitAnim;
    public Fragment fragment;
    public Lifecycle.State currentState;
    public int index;
    public boolean isPlaceholder;
    public Lifecycle.State maxState;
    public int popEnterAnim;
    public int popExitAnim;

    public FragmentTransitionState(Fragment fragment, int newState) {
        this.index = newState;
        this.fragment = fragment;
        this.isPlaceholder = false;
        Lifecycle.State limit = Lifecycle.State.RESUMED;
        this.maxState = limit;
        this.currentState = limit;
    }

    public FragmentTransitionState(Fragment fragment, int newState, int i) {
        this.index = newState;
        this.fragment = fragment;
        this.isPlaceholder = true;
        Lifecycle.State limit = Lifecycle.State.RESUMED;
        this.maxState = limit;
        this.currentState = limit;
    }

    public FragmentTransitionState() {}
}
