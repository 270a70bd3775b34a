/*
 * Forwards each attach callback to onAttachFragment of the fragment held since construction,
 * passing along the newly attached fragment.
 */
package app.core;

import androidx.fragment.app.Fragment;

public final class FragmentCallbackAdapter implements FragmentAttachCallback {

    public final Fragment fragment;

    public FragmentCallbackAdapter(final Fragment fragmentWeakReference) {
        this.fragment = fragmentWeakReference;
    }

    @Override
    public final void onFragmentAttached(final Fragment fragment) {
        this.fragment.onAttachFragment(fragment);
    }
}
