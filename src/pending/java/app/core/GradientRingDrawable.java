package app.core;

import kotlin.coroutines.Continuation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle with a gradient fill and a gradient stroke. The dark variant also paints a
 * radial glow over the full bounds. Every measure scales with size.
 */
public final class GradientRingDrawable extends Drawable {
    public final int baseColor;
    public final boolean dark;
    public final Paint fillPaint;
    public final Paint glowPaint;
    public final RectF bounds;
    public final Float radius;
    public final boolean small;
    public final float size;
    public final Paint strokePaint;

    public GradientRingDrawable(float size, int baseColor, boolean dark, boolean small, Float radius) {
        this.size = size;
        this.baseColor = baseColor;
        this.dark = dark;
        this.small = small;
        this.radius = radius;
        this.fillPaint = new Paint(1);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size * 0.65f);
        this.strokePaint = paint;
        this.glowPaint = new Paint(1);
        this.bounds = new RectF();
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // The corner factor is the explicit radius if given, else 12 for small, 13 for dark and 18
        // otherwise. For example, size 2 in the light style gives a radius of 36.
        float floatValue = this.radius != null ? this.radius.floatValue() : this.small ? 12.0f : this.dark ? 13.0f : 18.0f;
        float radius = this.size * floatValue;
        if (this.dark) {
            // The glow is drawn first, so the fill and the stroke sit on top of it.
            canvas.drawRoundRect(new RectF(getBounds()), radius, radius, this.glowPaint);
        }
        canvas.drawRoundRect(this.bounds, radius, radius, this.fillPaint);
        canvas.drawRoundRect(this.bounds, radius, radius, this.strokePaint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT; the colours and the glow are partly transparent.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        HashParams palette = new HashParams(this.baseColor);
        // Inset from the bounds. For example, size 4 gives an inset of 8 when dark and 2 when
        // light.
        float f = this.size * (this.dark ? 2 : 0.5f);
        RectF rectF = this.bounds;
        rectF.set(rect.left + f, rect.top + f, rect.right - f, rect.bottom - f);
        Paint paint = this.fillPaint;
        RectF rectF2 = this.bounds;
        float f2 = rectF2.left;
        float f3 = rectF2.top;
        // The dark fill runs diagonally. The light fill runs vertically, because x stays at the
        // left edge.
        float f4 = this.dark ? rectF2.right : f2;
        float f5 = rectF2.bottom;
        int[] fillColors;
        if (this.dark) {
            int shade = ColorUtils.blend(this.baseColor, -16777216, 0.85f);
            fillColors = new int[]{palette.lightColor, this.baseColor, shade};
        } else {
            fillColors = new int[]{palette.tone(0.16f, 250), palette.tone(0.065f, 247), palette.tone(0.095f, 250)};
        }
        // The middle colour sits at 28% of the way when dark and at 22% when light.
        paint.setShader(new LinearGradient(f2, f3, f4, f5, fillColors, new float[]{0.0f, this.dark ? 0.28f : 0.22f, 1.0f}, Shader.TileMode.CLAMP));
        Paint paint2 = this.strokePaint;
        RectF rectF3 = this.bounds;
        float f6 = rectF3.left;
        float f7 = rectF3.top;
        float f8 = rectF3.right;
        float Continuation = rectF3.bottom;
        int[] strokeColors;
        if (this.dark) {
            int faded = ColorUtils.withAlpha(this.baseColor, 60);
            strokeColors = new int[]{palette.highlightColor, this.baseColor, faded};
        } else {
            strokeColors = new int[]{palette.tone(0.6f, 170), palette.tone(0.48f, 48), palette.tone(0.54f, 96)};
        }
        // With null positions, the three stroke colours are spread evenly.
        paint2.setShader(new LinearGradient(f6, f7, f8, Continuation, strokeColors, (float[]) null, Shader.TileMode.CLAMP));
        Paint paint3 = this.glowPaint;
        RectF rectF4 = this.bounds;
        float fWidth = rectF4.width();
        RectF rectF5 = this.bounds;
        // The glow is centred a quarter of the width in from the left and fades to transparent.
        // Its radius is kept at 1 or more because RadialGradient rejects a radius of 0 or less.
        paint3.setShader(new RadialGradient(rectF4.left + (fWidth * 0.25f), rectF5.centerY(), SideSheetEdge.floatAtLeast(rectF5.height(), 1.0f), ColorUtils.withAlpha(this.baseColor, 95), 0, Shader.TileMode.CLAMP));
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // Alpha is applied to all three paints.
        this.fillPaint.setAlpha(i);
        this.strokePaint.setAlpha(i);
        this.glowPaint.setAlpha(i);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
