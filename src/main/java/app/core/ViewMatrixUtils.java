/*
 * Builds the matrix that maps a view's local coordinates into a given ancestor's coordinates by
 * recursing up the parent chain and pre-multiplying each level's position, scroll and transform.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

public abstract class ViewMatrixUtils {
    public static final ThreadLocal threadLocalMatrix = new ThreadLocal();
    public static final ThreadLocal threadLocalInvertedMatrix = new ThreadLocal();

    public static void transformMatrixToAncestor(ViewParent viewParent, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            // Recursion stops at the given ancestor or at a parent that is not a View; the
            // ancestor's own position and scroll are never applied.
            if (parent != viewParent) {
                View view2 = (View) parent;
                transformMatrixToAncestor(viewParent, view2, matrix);
                matrix.preTranslate(-view2.getScrollX(), -view2.getScrollY());
            }
        }
        // Pre-multiplying applies the view's own offset and matrix to a point first; a point (0,0)
        // in a child at left 10, inside an unscrolled parent at left 5, ends at (15,0).
        matrix.preTranslate(view.getLeft(), view.getTop());
        // An identity matrix would change nothing, so the concatenation is skipped.
        if (view.getMatrix().isIdentity()) {
            return;
        }
        matrix.preConcat(view.getMatrix());
    }
}
