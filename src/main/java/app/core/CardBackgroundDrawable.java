/*
 * Paints a rounded card in layers: a diagonal three-stop gradient fill, an optional bitmap that
 * covers the card at reduced opacity, an optional icon placed right of centre, and a one-pixel
 * gradient border. onBoundsChange builds the shared path, every shader and the icon bounds, and
 * draw only replays them, so bounds must be set before the first draw. One alpha field scales all
 * layers, each by its own fraction.
 */
package app.core;

import kotlin.ranges.RangesKt;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CardBackgroundDrawable extends Drawable {
    public final Bitmap bitmap;
    public final Drawable icon;
    public final float cornerRadius;
    public final boolean roundTop;
    public final RectF bounds = new RectF();
    public final Path path = new Path();

    /**
     * Flag 1 is anti-aliasing; the image paint's 3 also turns on bitmap filtering, so the scaled
     * bitmap is smoothed.
     */
    public final Paint gradientPaint = new Paint(1);
    public final Paint imagePaint = new Paint(3);
    public final Paint strokePaint;
    public int alpha;

    public CardBackgroundDrawable(Bitmap bitmap, Drawable drawable, float f, boolean z) {
        this.bitmap = bitmap;
        this.icon = drawable;
        this.cornerRadius = f;
        this.roundTop = z;

        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        this.strokePaint = paint;
        this.alpha = 255;
    }

    @Override
    public void draw(Canvas canvas) {
        this.gradientPaint.setAlpha(this.alpha);
        // The image is drawn at 45% and the icon at 48% of the alpha, using integer division, so
        // alpha 255 gives 114 and 122.
        this.imagePaint.setAlpha(((this.alpha * 45) / 100));
        this.strokePaint.setAlpha(this.alpha);
        Path path2 = this.path;
        canvas.drawPath(path2, this.gradientPaint);
        if (this.bitmap != null) {
            canvas.drawPath(path2, this.imagePaint);
        }
        Drawable drawable = this.icon;
        if (drawable != null) {
            drawable.setAlpha(((this.alpha * 48) / 100));
            drawable.draw(canvas);
        }
        // The border is drawn last so it sits over the fill, the image and the icon.
        canvas.drawPath(path2, this.strokePaint);
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.gradientPaint.setColorFilter(colorFilter);
        this.imagePaint.setColorFilter(colorFilter);
        this.strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect rect) {
        float f = this.cornerRadius;
        RectF rectF = this.bounds;
        rectF.set(rect);
        // The rect is inset by half the 1px stroke width so the border, which is centred on the
        // path, stays inside the bounds.
        rectF.inset(0.5f, 0.5f);
        Path path2 = this.path;
        path2.reset();
        float f2 = this.roundTop ? f : 0.0f;
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so with roundTop false
        // only the top-left and bottom-left corners become square.
        path2.addRoundRect(rectF, new float[]{f2, f2, f, f, f, f, f2, f2}, Path.Direction.CW);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // Null positions spread the three colours evenly from the top-left corner to the
        // bottom-right corner.
        this.gradientPaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, new int[]{-11663577, -15726058, -16177609}, null, tileMode));
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null) {
            // The larger of the two scales makes the bitmap cover the whole rect. A 300x100 rect
            // over a 100x100 bitmap gives scale 3, a 300x300 image moved up by 100 so it is
            // centred.
            float max = Math.max(rectF.width() / ((float) bitmap2.getWidth()), rectF.height() / ((float) bitmap2.getHeight()));
            Paint paint = this.imagePaint;
            BitmapShader bitmapShader = new BitmapShader(bitmap2, tileMode, tileMode);
            Matrix matrix = new Matrix();
            matrix.setScale(max, max);
            matrix.postTranslate(rectF.centerX() - (((float) bitmap2.getWidth()) * max) / 2.0f, rectF.centerY() - (max * ((float) bitmap2.getHeight())) / 2.0f);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
        }
        this.strokePaint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, new int[]{-1872707363, 1615726375, 811647197}, null, tileMode));
        Drawable drawable = this.icon;
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            float f3 = 1.0f;
            // Intrinsic sizes are -1 when the drawable has none, so both are raised to at least 1
            // to keep the aspect ratio finite.
            float floatAtLeast = RangesKt.coerceAtLeast((float) width, 1.0f);
            int height = drawable.getIntrinsicHeight();
            if (height >= 1) {
                f3 = (float) height;
            }
            float f4 = floatAtLeast / f3;
            // Icon height is 38% of the card height unless the 70%-of-width limit is tighter. A
            // 400x200 card with a 24x24 icon gets 76x76, centred 75% across at x 300 because the
            // card is wider than it is tall.
            float min = Math.min(rectF.height() * 0.38f, (rectF.width() * 0.7f) / f4);
            float f5 = min * f4;
            float left = rectF.left + (rectF.width() * (rectF.width() > rectF.height() ? 0.75f : 0.55f));
            float f6 = 2.0f;
            float f7 = f5 / f6;
            int i = (int) (left - f7);
            float centerY = rectF.centerY();
            float f8 = min / f6;
            drawable.setBounds(i, (int) (centerY - f8), (int) (left + f7), (int) (rectF.centerY() + f8));
        }
    }

    @Override
    public void setAlpha(int i) {
        // Out-of-range values are clamped, so 300 becomes 255 and -5 becomes 0.
        this.alpha = RangesKt.coerceIn(i, 0, 255);
        invalidateSelf();
    }
}
