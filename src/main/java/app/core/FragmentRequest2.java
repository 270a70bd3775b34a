/*
 * Subclass of FragmentBridge that adds nothing and passes the fragment and string straight
 * through.
 */
package app.core;

import androidx.fragment.app.Fragment;

public final class FragmentRequest2 extends FragmentBridge {
    public FragmentRequest2(Fragment fragment, String str) {
        super(fragment, str);
    }
}
