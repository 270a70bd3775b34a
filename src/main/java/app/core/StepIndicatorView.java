/*
 * Custom view that draws a fixed picture on a 240 by 430 design grid, scaled uniformly and
 * centered in the view: a rounded body, a circular pad labeled OK with four arrows, two round
 * buttons below and a small bar near the bottom. The current step picks which of these parts get
 * the accent color passed to the constructor, while the rest use fixed colors. Every drawing call
 * shares one Paint and one Path, so each helper sets the style, color and path it needs before
 * drawing. setStep stores the step and invalidates the view, which makes onDraw redraw with the
 * new highlights.
 */
package app.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

public final class StepIndicatorView extends View {

    public final int accentColor;
    public final Paint paint;
    public final Path path;
    public int step;

    public StepIndicatorView(Activity activity, int i) {
        super(activity);
        this.accentColor = i;
        // Flag 1 turns on anti-aliasing.
        this.paint = new Paint(1);
        this.path = new Path();
    }

    // direction: 0 up, 1 right, 2 down, anything else left
    public final void drawArrow(Canvas canvas, float f, float f2, int i, boolean z) {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(z ? this.accentColor : -5523771);
        Path path = this.path;
        path.reset();
        if (i == 0) {
            path.moveTo(f - 7.0f, f2 + 4.0f);
            path.lineTo(f, f2 - 4.0f);
            path.lineTo(f + 7.0f, f2 + 4.0f);
        } else if (i == 1) {
            path.moveTo(f - 4.0f, f2 - 7.0f);
            path.lineTo(f + 4.0f, f2);
            path.lineTo(f - 4.0f, f2 + 7.0f);
        } else if (i != 2) {
            path.moveTo(f + 4.0f, f2 - 7.0f);
            path.lineTo(f - 4.0f, f2);
            path.lineTo(f + 4.0f, f2 + 7.0f);
        } else {
            path.moveTo(f - 7.0f, f2 - 4.0f);
            path.lineTo(f, f2 + 4.0f);
            path.lineTo(f + 7.0f, f2 - 4.0f);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Draws a circle of radius 23 at (f, 278), filled and then outlined; when z is true the fill
     * is the accent at alpha 80 and the outline the full accent.
     */
    public final void drawDot(Canvas canvas, float f, boolean z) {
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        int i = this.accentColor;
        paint.setColor(z ? ColorUtils.withAlpha(i, 80) : -14340549);
        canvas.drawCircle(f, 278.0f, 23.0f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(z ? i : -11378572);
        canvas.drawCircle(f, 278.0f, 23.0f, paint);
    }

    public final int getStep() {
        return this.step;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uniform scale that fits the grid, e.g. a 480 by 1290 view gives min(2.0, 3.0) = 2.0, and
        // the translate then offsets by (0, 215) to center it vertically.
        float fMin = Math.min(getWidth() / 240.0f, getHeight() / 430.0f);
        // Saving here pairs with the restore at the end so the translate and scale do not carry
        // over to later drawing on this canvas.
        canvas.save();
        canvas.translate((getWidth() - (240.0f * fMin)) / 2.0f, (getHeight() - (430.0f * fMin)) / 2.0f);
        canvas.scale(fMin, fMin);
        RectF rectF = new RectF(44.0f, 8.0f, 196.0f, 420.0f);
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, 420.0f, new int[]{-13354167, -15657184}, (float[]) null, Shader.TileMode.CLAMP));
        float f = 54;
        canvas.drawRoundRect(rectF, f, f, paint);
        // The shader must be cleared, otherwise it would override the plain colors set for the
        // strokes and fills that follow.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(-11378572);
        canvas.drawRoundRect(rectF, f, f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-14406342);
        canvas.drawCircle(120.0f, 153.0f, 70.0f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
        paint.setColor(-8154974);
        canvas.drawCircle(120.0f, 153.0f, 69.0f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-15722718);
        canvas.drawCircle(120.0f, 153.0f, 29.0f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        int i = this.step;
        // The OK ring and label are bright at steps 1, 5 and any step of 1 or below, and dimmed
        // otherwise, e.g. alpha 235 versus 75 for the ring.
        paint.setColor(ColorUtils.withAlpha(this.accentColor, (i <= 1 || i == 5) ? 235 : 75));
        canvas.drawCircle(120.0f, 153.0f, 29.0f, paint);
        paint.setStyle(Paint.Style.FILL);
        int i2 = this.step;
        paint.setColor((i2 <= 1 || i2 == 5) ? -1 : -5129785);
        paint.setTextSize(17.0f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("OK", 120.0f, 159.0f, paint);
        // Up arrow lights at steps 1 and 5, down at 1, left at 4 and 6, right at 2, 5 and 6.
        drawArrow(canvas, 120.0f, 109.0f, 0, this.step == 1 || this.step == 5);
        drawArrow(canvas, 120.0f, 197.0f, 2, this.step == 1);
        drawArrow(canvas, 76.0f, 153.0f, 3, this.step == 4 || this.step == 6);
        drawArrow(canvas, 164.0f, 153.0f, 1, this.step == 2 || this.step == 5 || this.step == 6);
        // Left dot lights at step 3, right dot at step 2.
        drawDot(canvas, 90.0f, this.step == 3);
        drawDot(canvas, 150.0f, this.step == 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Arrow glyph drawn inside the left dot, accented at step 3.
        paint.setColor(this.step == 3 ? this.accentColor : -2958876);
        Path path = this.path;
        path.reset();
        path.moveTo(98.0f, 278.0f);
        path.lineTo(83.0f, 278.0f);
        path.lineTo(90.0f, 270.0f);
        path.moveTo(83.0f, 278.0f);
        path.lineTo(90.0f, 286.0f);
        canvas.drawPath(path, paint);
        paint.setColor(this.step == 2 ? this.accentColor : -2958876);
        // The loop draws one line every 6 units from 272 until y equals last, e.g. lines at 272,
        // 278 and 284 when last is 284, accented at step 2.
        int last = TvHelpers.progressionLastElement(272, 284, 6);
        if (272 <= last) {
            int y = 272;
            while (true) {
                float lineY = y;
                canvas.drawLine(142.0f, lineY, 158.0f, lineY, paint);
                if (y == last) {
                    break;
                }
                y += 6;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-11378572);
        // Small rounded bar near the bottom of the body.
        canvas.drawRoundRect(new RectF(95.0f, 358.0f, 145.0f, 362.0f), 2.0f, 2.0f, paint);
        canvas.restore();
    }

    public final void setStep(int i) {
        // invalidate is needed so onDraw runs again and the new highlights show.
        this.step = i;
        invalidate();
    }
}
