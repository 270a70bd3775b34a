/*
 * Adds nothing to FragmentBridge and passes its fragment and tag straight through.
 */
package app.core;

import androidx.fragment.app.Fragment;

public final class FragmentRequest extends FragmentBridge {
   public FragmentRequest(Fragment fragment, String tag) {
      super(fragment, tag);
   }
}
