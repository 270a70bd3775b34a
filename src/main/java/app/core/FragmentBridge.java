/*
 * Abstract FragmentException subtype whose constructor only passes the fragment and message to its
 * superclass.
 */
package app.core;

import androidx.fragment.app.Fragment;

public abstract class FragmentBridge extends FragmentException {
    public FragmentBridge(Fragment fragment, String message) {
        super(fragment, message);
    }
}
