/*
 * Holder that keeps the one object passed in, in a final field.
 */
package app.core;

public final class FragmentHolder implements Holder {
    public final androidx.fragment.app.as fragment;

    public FragmentHolder(androidx.fragment.app.as fragment2) {
        this.fragment = fragment2;
    }
}
