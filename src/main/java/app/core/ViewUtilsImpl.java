/*
 * Implements ViewTransitionUtils by forwarding each operation to a View method. These handle
 * transition alpha, transition visibility, frame bounds, or matrix conversion between view and
 * window coordinates.
 */
package app.core;

import android.graphics.Matrix;
import android.view.View;

public final class ViewUtilsImpl extends ViewTransitionUtils {
    @Override // app.core.ViewTransitionUtils
    public final float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override // app.core.ViewTransitionUtils
    public final void setLayerType(int i, View view) {
        // The int is passed to setTransitionVisibility, so it must be a visibility value such as
        // View.VISIBLE.
        view.setTransitionVisibility(i);
    }

    @Override // app.core.ViewTransitionUtils
    public final void setLeftTopRightBottom(View view, int i, int i2, int i3, int i4) {
        // Sets all four frame edges in one call, in the parent's coordinates.
        view.setLeftTopRightBottom(i, i2, i3, i4);
    }

    @Override // app.core.ViewTransitionUtils
    public final void setTransitionAlpha(View view, float f) {
        view.setTransitionAlpha(f);
    }

    @Override // app.core.ViewTransitionUtils
    public final void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override // app.core.ViewTransitionUtils
    public final void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
