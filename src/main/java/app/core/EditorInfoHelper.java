/*
 * Hands an editor's text to an EditorInfo as its initial surrounding text, treating that text as
 * starting at offset 0 of the editor's content.
 */
package app.core;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoHelper {
    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence charSequence) {
        editorInfo.setInitialSurroundingSubText(charSequence, 0);
    }
}
