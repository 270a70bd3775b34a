/*
 * Defines an unchecked exception that carries the Fragment it was raised for, stored in a public
 * final field.
 */
package app.core;

import androidx.fragment.app.Fragment;

public abstract class FragmentException extends RuntimeException {
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
