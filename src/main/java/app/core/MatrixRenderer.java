/*
 * Base for renderers that draw onto a Canvas with a Matrix. Each instance owns a Matrix, and all
 * of them share one static identity Matrix, so changing that shared object affects every user.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixRenderer {
    public static final Matrix identityMatrix;
    public final Matrix matrix;

    static {
        identityMatrix = new Matrix();
    }

    public MatrixRenderer() {
        this.matrix = new Matrix();
    }

    public abstract void draw(final Matrix p0, final RenderTarget p1, final int p2, final Canvas p3);
}
