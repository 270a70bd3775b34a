/*
 * Wraps an InputConnection so that rich content committed by a keyboard is offered to a handler
 * first, and reaches the wrapped connection only when that handler declines. The wrapper's target
 * is fixed at construction.
 */
package app.core;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ActivityResultHandler contentCallback;

    public ContentInputConnection(InputConnection inputConnection, ActivityResultHandler callback) {
        super(inputConnection, false);
        this.contentCallback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // InputContentInfo exists only from API 25, so on older devices, or with no content, the
        // handler receives null rather than a wrapper.
        ContentInfoHolder info = (inputContentInfo == null || Build.VERSION.SDK_INT < 25)
                ? null
                : new ContentInfoHolder(new InputContentWrapper(inputContentInfo));
        // A true result means the handler consumed the content and the wrapped connection never
        // sees it.
        if (this.contentCallback.onCommitContent(info, flags, opts)) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
