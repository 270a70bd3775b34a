/*
 * Implements one android.util.Property per kind, for animating a view's bounds, transition alpha
 * or clip bounds. Kinds 0 and 1 write a PointHolder's top-left and bottom-right corners, and push
 * bounds to its view only once both have been set equally often. Kinds 2 to 4 move a View's
 * corners or position directly, kind 5 is transition alpha, and any other kind is clip bounds.
 * Reads give null for kinds 0 to 4, so animators can only set those.
 */
package app.core;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import java.util.WeakHashMap;

public final class ViewPropertyAdapter extends Property {
    public final int kind;

    /**
     * str is the property name and cls the value type handed to Property; i selects the branch
     * taken in get and set.
     */
    public ViewPropertyAdapter(String str, int i, Class cls) {
        super(cls, str);
        this.kind = i;
    }

    @Override // android.util.Property
    public final Object get(Object target) {
        // Kinds 0 to 4 have no readable value; only kind 5 and the default kind read from the
        // view.
        switch (this.kind) {
            case 0:
                PointHolder pointHolder = (PointHolder) target;
                return null;
            case 1:
                PointHolder pointHolder2 = (PointHolder) target;
                return null;
            case 2:
                View view = (View) target;
                return null;
            case 3:
                View view2 = (View) target;
                return null;
            case 4:
                View view3 = (View) target;
                return null;
            case 5:
                View view4 = (View) target;
                return ViewBoundsUtils.impl.getTransitionAlpha(view4);
            default:
                View view5 = (View) target;
                WeakHashMap<View, String> weakHashMap = ViewCompatCache.cache;
                return ViewClipCompat.getClipBounds(view5);
        }
    }

    @Override // android.util.Property
    public final void set(Object target, Object value) {
        switch (this.kind) {
            case 0:
                PointHolder pointHolder = (PointHolder) target;
                PointF pointF = (PointF) value;
                pointHolder.getClass();
                pointHolder.left = Math.round(pointF.x);
                int top = Math.round(pointF.y);
                pointHolder.top = top;
                // Bumps the top-left count, and bounds are applied only when it matches the
                // bottom-right count, so a pair of corner updates lands as one layout. With counts
                // 0/0, this call makes 1/0 and waits; the kind 1 call then makes 1/1, applies the
                // bounds and resets both counts to 0.
                if (++pointHolder.xUpdates == pointHolder.yUpdates) {
                    int left = pointHolder.left;
                    int right = pointHolder.right;
                    int bottom = pointHolder.bottom;
                    ViewBoundsUtils.setLeftTopRightBottom(pointHolder.view, left, top, right, bottom);
                    pointHolder.xUpdates = 0;
                    pointHolder.yUpdates = 0;
                    break;
                }
                break;
            case 1:
                PointHolder pointHolder2 = (PointHolder) target;
                PointF pointF2 = (PointF) value;
                pointHolder2.getClass();
                pointHolder2.right = Math.round(pointF2.x);
                int bottom2 = Math.round(pointF2.y);
                pointHolder2.bottom = bottom2;
                int yUpdates = pointHolder2.yUpdates + 1;
                pointHolder2.yUpdates = yUpdates;
                // Mirror of kind 0: once the counts match, it applies the freshly rounded right
                // and bottom together with the stored left and top.
                if (pointHolder2.xUpdates == yUpdates) {
                    int left2 = pointHolder2.left;
                    int top2 = pointHolder2.top;
                    int right2 = pointHolder2.right;
                    ViewBoundsUtils.setLeftTopRightBottom(pointHolder2.view, left2, top2, right2, bottom2);
                    pointHolder2.xUpdates = 0;
                    pointHolder2.yUpdates = 0;
                    break;
                }
                break;
            case 2:
                View view = (View) target;
                PointF pointF3 = (PointF) value;
                // Moves the bottom-right corner to the rounded point and keeps the current left
                // and top, so the size changes.
                ViewBoundsUtils.setLeftTopRightBottom(view, view.getLeft(), view.getTop(), Math.round(pointF3.x), Math.round(pointF3.y));
                break;
            case 3:
                View view2 = (View) target;
                PointF pointF4 = (PointF) value;
                // Moves the top-left corner and keeps the current right and bottom.
                ViewBoundsUtils.setLeftTopRightBottom(view2, Math.round(pointF4.x), Math.round(pointF4.y), view2.getRight(), view2.getBottom());
                break;
            case 4:
                View view3 = (View) target;
                PointF pointF5 = (PointF) value;
                int x = Math.round(pointF5.x);
                int y = Math.round(pointF5.y);
                // Moves the view and keeps its size: point (10.4, 20.6) on a 100x50 view gives
                // bounds 10, 21, 110, 71.
                ViewBoundsUtils.setLeftTopRightBottom(view3, x, y, view3.getWidth() + x, view3.getHeight() + y);
                break;
            case 5:
                View view4 = (View) target;
                // The value must be a Float; any other type fails the cast.
                float fFloatValue = ((Float) value).floatValue();
                ViewBoundsUtils.impl.setTransitionAlpha(view4, fFloatValue);
                break;
            default:
                View view5 = (View) target;
                Rect rect = (Rect) value;
                WeakHashMap weakHashMap = ViewCompatCache.cache;
                ViewClipCompat.setClipBounds(view5, rect);
                break;
        }
    }
}
