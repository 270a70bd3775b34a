/*
 * Builds into m the transform from a view's local coordinates to those of its ancestor p.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

public abstract class ViewMatrixUtils2 {
    public static final ThreadLocal pendingMatrices = new ThreadLocal();
    public static final ThreadLocal pendingOffsets = new ThreadLocal();

    public static void concatParentMatrix(ViewParent p, View view, Matrix m) {
        ViewParent parent = view.getParent();
        // Recursion reaches the topmost ancestor below p first, stopping at p or at a non-View
        // parent; each parent's scroll is then undone before the child's left/top offset and its
        // own matrix are pre-applied, so points map from the child outward.
        if (parent instanceof View && parent != p) {
            View vp = (View) parent;
            ViewMatrixUtils2.concatParentMatrix(p, vp, m);
            m.preTranslate((float) (- vp.getScrollX()), (float) (- vp.getScrollY()));
        }
        m.preTranslate((float) view.getLeft(), (float) view.getTop());
        if (!view.getMatrix().isIdentity()) {
            m.preConcat(view.getMatrix());
        }
    }
}
