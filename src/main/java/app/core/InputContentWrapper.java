/*
 * Adapts an Android InputContentInfo to ContentPayload. Each accessor reads straight from the
 * wrapped object, and release gives back the URI permission it holds.
 */
package app.core;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentWrapper implements ContentPayload {
    public final InputContentInfo inputContentInfo;

    @Override
    public final Uri getUri() {
        return this.inputContentInfo.getContentUri();
    }

    public InputContentWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
    }

    /**
     * The argument must be an InputContentInfo; any other type makes the cast throw
     * ClassCastException.
     */
    public InputContentWrapper(Object inputContentInfo) {
        this.inputContentInfo = (InputContentInfo) inputContentInfo;
    }

    @Override
    public final Uri getResultUri() {
        // Returns the optional link URI passed at construction, not the content URI.
        return this.inputContentInfo.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return this.inputContentInfo.getDescription();
    }

    @Override
    public final Object getData() {
        return this.inputContentInfo;
    }

    @Override
    public final void release() {
        this.inputContentInfo.releasePermission();
    }
}
