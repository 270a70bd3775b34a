/*
 * Static pass-throughs that call View's own clip-bounds getter, clip-bounds setter and isInLayout
 * query on the given view.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

public abstract class ViewClipCompat {
    public static Rect getClipBounds(View view) {
        return view.getClipBounds();
    }

    public static boolean isInLayout(View view) {
        return view.isInLayout();
    }

    public static void setClipBounds(View view, Rect rect) {
        view.setClipBounds(rect);
    }
}
