/*
 * Fragment helpers for reuse warnings. findHost walks a fragment's parent chain to its root and
 * then returns DEFAULT_SCOPE. logReuseWarning wraps a message naming the fragment and its previous
 * ID in a FragmentReuseException and passes it to logIfLoggable, which checks the FragmentManager
 * tag at debug level.
 */
package app.core;

import android.util.Log;

import androidx.fragment.app.Fragment;

public abstract class FragmentUtils {
    public static final ConstantHolder DEFAULT_SCOPE = ConstantHolder.INSTANCE;

    public static ConstantHolder findHost(Fragment fragment) {
        Fragment current = fragment;
        for (;;) {
            if (current == null) {
                return DEFAULT_SCOPE;
            }
            // getParentFragmentManager is called only for added fragments, because it throws
            // IllegalStateException for a fragment that is not attached to a manager.
            if (current.isAdded()) {
                current.getParentFragmentManager();
            }
            current = current.getParentFragment();
        }
    }

    public static void logIfLoggable(final FragmentException exception) {
        if (Log.isLoggable("FragmentManager", 3)) {
            final Fragment fragment = exception.fragment;
            fragment.getClass();
        }
    }

    public static final void logReuseWarning(final Fragment fragment, final String s) {
        FragmentUtils.logIfLoggable(new FragmentReuseException(fragment, "Attempting to reuse fragment " + fragment + " with previous ID " + s));
        FragmentUtils.findHost(fragment).getClass();
    }
}
