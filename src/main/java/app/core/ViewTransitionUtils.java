package app.core;

import android.graphics.Matrix;
import android.view.View;

/**
 * View operations that transitions need; ViewUtilsImpl maps them to the platform methods.
 */
public abstract class ViewTransitionUtils {
    public abstract float getTransitionAlpha(View view);

    /** Sets the view's transition visibility. */
    public abstract void setLayerType(int visibility, View view);

    public abstract void setLeftTopRightBottom(View view, int left, int top, int right, int bottom);

    public abstract void setTransitionAlpha(View view, float alpha);

    public abstract void transformMatrixToGlobal(View view, Matrix matrix);

    public abstract void transformMatrixToLocal(View view, Matrix matrix);
}
