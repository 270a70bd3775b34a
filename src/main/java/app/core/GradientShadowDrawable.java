/*
 * Paints a soft dark shadow from four overlapping elliptical radial gradients, optionally over a
 * horizontal black band. On each bounds change, onBoundsChange fits every gradient to the new
 * rectangle through its own Matrix, and rebuilds the band's linear gradient only when the left or
 * right edge moved. Draw then just fills the bounds once per paint. Alpha and color filter are
 * kept in fields and pushed to all five paints.
 */
package app.core;

import kotlin.ranges.RangesKt;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class GradientShadowDrawable extends Drawable {

    /**
     * One row per gradient slot, as fractions of the bounds: center x, center y, x radius, y
     * radius. For a 200x100 rect at the origin, row 0 gives center (86, 2) and radii 78 by 48.
     */
    public static final float[][] SHADOW_LAYOUT = {
            {0.43f, 0.02f, 0.39f, 0.48f},
            {0.58f, 0.40f, 0.36f, 0.55f},
            {0.40f, 0.82f, 0.36f, 0.58f},
            {0.55f, 1.08f, 0.36f, 0.40f}
    };

    public final boolean drawBackdrop;
    public final Paint[] paints = new Paint[4];
    public final Paint backdropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Matrix[] matrices = new Matrix[4];
    public final RadialGradient[] shaders = new RadialGradient[4];

    /**
     * Edges the backdrop gradient was last built for; MIN_VALUE means none yet.
     */
    public int lastLeft = Integer.MIN_VALUE;
    public int lastRight = Integer.MIN_VALUE;
    public int alpha = 255;
    public ColorFilter colorFilter;

    public GradientShadowDrawable(boolean drawBackdrop) {
        this.drawBackdrop = drawBackdrop;
        for (int i = 0; i < 4; i++) {
            paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            matrices[i] = new Matrix();
            // Unit-radius gradient at the origin, opaque black fading to transparent; the local
            // matrix places it, and CLAMP leaves everything past the radius transparent.
            shaders[i] = new RadialGradient(
                    0f,
                    0f,
                    1f,
                    new int[]{0xFF000000, 0xF0000000, 0x99000000, 0x00000000},
                    new float[]{0f, 0.28f, 0.65f, 1f},
                    Shader.TileMode.CLAMP
            );
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (getBounds().isEmpty()) {
            return;
        }
        if (drawBackdrop) {
            canvas.drawRect(getBounds(), backdropPaint);
        }
        // Each paint fills the whole bounds; its shader limits the visible dark area to its
        // ellipse.
        for (Paint paint : paints) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);

        // Zero-sized bounds keep the previous shaders, and draw skips empty bounds anyway.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }

        if (drawBackdrop
                && (backdropPaint.getShader() == null
                || lastLeft != rect.left
                || lastRight != rect.right)) {
            backdropPaint.setShader(
                    new LinearGradient(
                            rect.left,
                            0f,
                            rect.right,
                            0f,
                            new int[]{0x00000000, 0xFF000000, 0xFF000000, 0x00000000},
                            new float[]{0f, 0.40f, 0.60f, 1f},
                            Shader.TileMode.CLAMP
                    )
            );
            lastLeft = rect.left;
            lastRight = rect.right;
        }

        for (int i = 0; i < paints.length; i++) {
            float[] layout = SHADOW_LAYOUT[i];
            RadialGradient shader = shaders[i];
            Matrix matrix = matrices[i];
            // Scale first, then translate, so the unit circle becomes an ellipse sized by the
            // radius fractions and centered on the layout point, without the translation being
            // scaled too.
            matrix.setScale(rect.width() * layout[2], rect.height() * layout[3]);
            matrix.postTranslate(
                    rect.left + (rect.width() * layout[0]),
                    rect.top + (rect.height() * layout[1])
            );
            shader.setLocalMatrix(matrix);
            paints[i].setShader(shader);
            // Copies the stored alpha and filter onto each paint along with its shader.
            paints[i].setAlpha(alpha);
            paints[i].setColorFilter(colorFilter);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        // Out-of-range input is clamped, so 300 becomes 255 and -5 becomes 0.
        this.alpha = RangesKt.coerceIn(alpha, 0, 255);
        for (Paint paint : paints) {
            paint.setAlpha(this.alpha);
        }
        backdropPaint.setAlpha(this.alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        for (Paint paint : paints) {
            paint.setColorFilter(colorFilter);
        }
        backdropPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
