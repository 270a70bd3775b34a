/*
 * Static helper that sets the content MIME types an EditorInfo accepts.
 */
package app.core;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoMimeTypes {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] mimeTypes) {
        editorInfo.contentMimeTypes = mimeTypes;
    }
}
