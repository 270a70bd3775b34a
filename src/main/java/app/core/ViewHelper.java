/*
 * Static one-line wrappers that call View methods for content capture, the accessibility delegate,
 * system gesture exclusion rects and styleable attribute data. Each one only forwards its
 * arguments and returns the View's result. These View methods exist only from Android API level
 * 29, so callers must check the running version first.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import java.util.List;

public abstract class ViewHelper {
    public static ContentCaptureSession getContentCaptureSession(View view) {
        return view.getContentCaptureSession();
    }

    public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
        return view.getAccessibilityDelegate();
    }

    public static List<Rect> getSystemGestureExclusionRects(View view) {
        return view.getSystemGestureExclusionRects();
    }

    public static void saveAttributeDataForStyleable(View view, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        view.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static void setContentCaptureSession(View view, ContentCaptureSession contentCaptureSession) {
        view.setContentCaptureSession(contentCaptureSession);
    }

    /**
     * The rects are in the view's own coordinates and replace any list set before.
     */
    public static void setSystemGestureExclusionRects(View view, List<Rect> list) {
        view.setSystemGestureExclusionRects(list);
    }
}
