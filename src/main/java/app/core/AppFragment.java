/*
 * Declares a final FragmentManager subclass that adds no members.
 */
package app.core;

public final class AppFragment extends androidx.fragment.app.FragmentManager {
}
