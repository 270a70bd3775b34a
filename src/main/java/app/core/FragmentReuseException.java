package app.core;

import androidx.fragment.app.Fragment;

/**
 * Reported when a fragment is reused under the id it had before.
 */
public final class FragmentReuseException extends FragmentException {
    public FragmentReuseException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
