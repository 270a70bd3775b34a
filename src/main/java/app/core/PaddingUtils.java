/*
 * Reads whether a ViewGroup clips its children to its padding, by direct delegation.
 */
package app.core;

import android.view.ViewGroup;

abstract public class PaddingUtils {

    public static boolean isClipToPadding(ViewGroup group) {
        return group.getClipToPadding();
    }

}
