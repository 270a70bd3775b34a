/*
 * Appends a line to (endX, endY) in untransformed coordinates: the path is mapped through the
 * inverted matrix, extended, then mapped back, which overwrites the inherited matrix field.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LinePathOp extends PathOperation {
    public float endX;
    public float endY;

    @Override // app.core.PathOperation
    public final void apply(Matrix matrix, Path path) {
        Matrix inverse = this.matrix;
        matrix.invert(inverse);
        path.transform(inverse);
        path.lineTo(this.endX, this.endY);
        path.transform(matrix);
    }
}
