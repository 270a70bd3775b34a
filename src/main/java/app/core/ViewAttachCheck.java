package app.core;

import android.view.View;

/**
 * Attachment and layout checks on a view.
 */
public final class ViewAttachCheck {
    public static boolean isAttached(View view) {
        return view.isAttachedToWindow();
    }

    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
