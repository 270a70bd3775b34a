/*
 * Draws a fixed illustration for a numbered guide step: a framed screen with a mountain
 * silhouette, then a scene for that step made of arrows, rows, boxes, labels and an accent-colored
 * icon. Every shape uses coordinates on a 320 by 190 design canvas, which onDraw scales uniformly
 * and centers in the view. The helper methods share this view's single Paint, RectF and Path, so
 * each helper sets the style and color it needs before it draws. setStep stores the step and
 * invalidates, and the next onDraw picks the matching branch.
 */
package app.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.renmerix.mooda.tv.R;

public final class StepIndicatorView2 extends View {
    public final int accentColor;
    public final RectF bounds;
    public final Paint paint;
    public final Path path;
    /**
     * Selects the scene that onDraw draws. A step without a case of its own gets only the centered
     * icon.
     */
    public int step;

    public StepIndicatorView2(Activity activity, int i) {
        super(activity);
        this.accentColor = i;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This one Paint is reused by every drawing helper.
        this.paint = new Paint(1);
        this.bounds = new RectF();
        this.path = new Path();
    }

    public final int getStep() {
        return this.step;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The illustration is laid out on a 320x190 canvas and scaled to fit
        float w = getWidth() / 320.0f;
        float h = getHeight() / 190.0f;
        // Taking the smaller factor keeps the aspect ratio. For a 640x190 view, w=2 and h=1, so
        // scale is 1 and the translate below shifts the drawing (640-320)/2=160 px right and 0 px
        // down.
        float scale = Math.min(w, h);
        // A zero-sized view gives scale 0. Returning before save leaves nothing to restore.
        if (scale <= 0.0f) {
            return;
        }
        canvas.save();
        canvas.translate((getWidth() - (320 * scale)) / 2.0f, (getHeight() - (190 * scale)) / 2.0f);
        canvas.scale(scale, scale);
        // Three nested rounded rectangles, each inset from the one before, form the frame and the
        // screen. fillRoundRect takes left, top, width and height.
        StepIndicatorView2.fillRoundRect(this, canvas, 8.0f, 18.0f, 304.0f, 156.0f, -9931644, 18.0f);
        StepIndicatorView2.fillRoundRect(this, canvas, 12.0f, 22.0f, 296.0f, 148.0f, -16447474, 14.0f);
        StepIndicatorView2.fillRoundRect(this, canvas, 27.0f, 29.0f, 263.0f, 132.0f, -15457740, 6.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-14402741);
        // The Path field persists across draws, so it is reset first. The closed polygon runs
        // along y=136 and has peaks at x=110 and x=245.
        this.path.reset();
        this.path.moveTo(29.0f, 136.0f);
        this.path.lineTo(110.0f, 65.0f);
        this.path.lineTo(180.0f, 119.0f);
        this.path.lineTo(245.0f, 67.0f);
        this.path.lineTo(288.0f, 136.0f);
        this.path.close();
        Path path = this.path;
        Paint paint = this.paint;
        canvas.drawPath(path, paint);
        StepIndicatorView2.strokeLine(this, canvas, 19.0f, 83.0f, 19.0f, 109.0f, -4669235, 3.0f);
        switch (this.step) {
            case 2:
                StepIndicatorView2.fillRoundRect(this, canvas, 31.0f, 33.0f, 38.0f, 30.0f, ColorUtils.withAlpha(this.accentColor, 100), 8.0f);
                // Three white strokes at y=40, 47 and 54 across the tinted box.
                for (Object value : ArrayUtils.asList(new Float[]{Float.valueOf(40.0f), Float.valueOf(47.0f), Float.valueOf(54.0f)})) {
                    float y = ((Number) value).floatValue();
                    StepIndicatorView2.strokeLine(this, canvas, 41.0f, y, 58.0f, y, -1, 2.0f);
                }
                StepIndicatorView2.drawIcon(this, canvas, 52.0f, 48.0f, false);
                break;
            case 3:
                StepIndicatorView2.drawArrow(this, canvas, 67.0f, 130.0f, 37.0f, 130.0f);
                StepIndicatorView2.drawIcon(this, canvas, 50.0f, 135.0f, false);
                break;
            case 5:
            case 7:
            case 8:
                StepIndicatorView2.fillRoundRect(this, canvas, 54.0f, 36.0f, 186.0f, 107.0f, -15723234, 8.0f);
                for (int i = 0; i < 3; i++) {
                    // Rows sit 28 units apart, at y=45, 73 and 101, and each is 23 units tall
                    // inside the panel drawn above.
                    float y2 = (i * 28) + 45.0f;
                    // First row, and the second one on step 8, is highlighted
                    int rowColor = -14077892;
                    if (i == 0 || (this.step == 8 && i == 1)) {
                        rowColor = ColorUtils.blend(this.accentColor, -16777216, 0.6f);
                    }
                    StepIndicatorView2.fillRoundRect(this, canvas, 62.0f, y2, 170.0f, 23.0f, rowColor, 4.0f);
                    StringBuilder sb = new StringBuilder();
                    sb.append(i + 1);
                    StepIndicatorView2.drawLabel(this, canvas, sb.toString(), 70.0f, y2 + 16, 12.0f);
                    StepIndicatorView2.strokeLine(this, canvas, 90.0f, y2 + 11, 169.0f, y2 + 11, -3221790, 3.0f);
                    // On step 5 a heart ends each row; on steps 7 and 8 a check mark does.
                    StepIndicatorView2.drawLabel(this, canvas, this.step == 5 ? "♥" : "✓", 205.0f, y2 + 17, 17.0f);
                }
                // Step 7 moves the icon to the lower right, beside the downward arrow. Steps 5 and
                // 8 place it near the top row, and only step 5 uses the larger rings.
                StepIndicatorView2.drawIcon(this, canvas, this.step == 7 ? 202.0f : 137.0f, this.step == 7 ? 137.0f : 57.0f, this.step == 5);
                if (this.step == 7) {
                    StepIndicatorView2.drawArrow(this, canvas, 251.0f, 58.0f, 251.0f, 112.0f);
                }
                break;
            case 6:
                for (int i2 = 0; i2 < 3; i2++) {
                    // Cards start at x=62, 121 and 180. Only the first gets the accent-derived
                    // tint.
                    StepIndicatorView2.fillRoundRect(this, canvas, (i2 * 59) + 62.0f, 40.0f, 48.0f, 85.0f, i2 == 0 ? ColorUtils.blend(this.accentColor, -16777216, 0.35f) : -13022371, 8.0f);
                }
                StepIndicatorView2.drawLabel(this, canvas, "♥", 88.0f, 114.0f, 20.0f);
                StepIndicatorView2.drawIcon(this, canvas, 90.0f, 71.0f, true);
                break;
            case 9:
                // paint is the local alias of this.paint taken above, so this sets the shared
                // Paint directly before drawing the circle outline.
                paint.setColor(-1);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.0f);
                canvas.drawCircle(269.0f, 47.0f, 11.0f, paint);
                StepIndicatorView2.strokeLine(this, canvas, 269.0f, 47.0f, 269.0f, 40.0f, -1, 2.0f);
                StepIndicatorView2.strokeLine(this, canvas, 269.0f, 47.0f, 274.0f, 47.0f, -1, 2.0f);
                StepIndicatorView2.drawArrow(this, canvas, 112.0f, 139.0f, 37.0f, 139.0f);
                StepIndicatorView2.drawIcon(this, canvas, 107.0f, 139.0f, false);
                break;
            case 10:
                StepIndicatorView2.drawArrow(this, canvas, 160.0f, 35.0f, 160.0f, 75.0f);
                for (int i3 = 0; i3 < 3; i3++) {
                    // Boxes start at x=37, 118 and 199. The third is tinted and holds the text
                    // label drawn next.
                    StepIndicatorView2.fillRoundRect(this, canvas, (i3 * 81) + 37.0f, 95.0f, 74.0f, 41.0f, i3 == 2 ? ColorUtils.blend(this.accentColor, -16777216, 0.4f) : -13220005, 8.0f);
                }
                StepIndicatorView2.drawLabel(this, canvas, getContext().getString(R.string.timeshift_guide_live_now), 204.0f, 117.0f, 10.0f);
                StepIndicatorView2.drawIcon(this, canvas, 159.0f, 56.0f, false);
                break;
            case 11:
                StepIndicatorView2.drawArrow(this, canvas, 78.0f, 137.0f, 37.0f, 137.0f);
                StepIndicatorView2.drawArrow(this, canvas, 240.0f, 137.0f, 281.0f, 137.0f);
                // The grey track spans x=40 to 278. The accent segment is drawn afterward so that
                // it sits on top, covering x=40 to 170.
                StepIndicatorView2.strokeLine(this, canvas, 40.0f, 98.0f, 278.0f, 98.0f, -6905166, 3.0f);
                StepIndicatorView2.strokeLine(this, canvas, 40.0f, 98.0f, 170.0f, 98.0f, this.accentColor, 4.0f);
                StepIndicatorView2.drawIcon(this, canvas, 55.0f, 137.0f, true);
                StepIndicatorView2.drawIcon(this, canvas, 261.0f, 137.0f, true);
                break;
            default:
                StepIndicatorView2.drawIcon(this, canvas, 160.0f, 94.0f, false);
                break;
        }
        canvas.restore();
    }

    /**
     * Sets fill style and color on the shared Paint, turns width and height into right and bottom
     * through the shared RectF, and draws with corner radius f5 on both axes.
     */
    public static final void fillRoundRect(StepIndicatorView2 stepIndicatorView2, Canvas canvas, float f, float f2, float f3, float f4, int i, float f5) {
        stepIndicatorView2.paint.setStyle(Paint.Style.FILL);
        stepIndicatorView2.paint.setColor(i);
        stepIndicatorView2.bounds.set(f, f2, f + f3, f2 + f4);
        canvas.drawRoundRect(stepIndicatorView2.bounds, f5, f5, stepIndicatorView2.paint);
    }

    public static final void strokeLine(StepIndicatorView2 stepIndicatorView2, Canvas canvas, float f, float f2, float f3, float f4, int i, float f5) {
        stepIndicatorView2.paint.setStyle(Paint.Style.STROKE);
        stepIndicatorView2.paint.setStrokeWidth(f5);
        stepIndicatorView2.paint.setColor(i);
        canvas.drawLine(f, f2, f3, f4, stepIndicatorView2.paint);
    }

    /**
     * Draws a shaft from (f, f2) to (f3, f4) in the accent color, then a head at the end point.
     * For a rightward arrow the angle is 0, so the two head strokes end about 8.8 units behind the
     * tip and 6.7 units above and below it.
     */
    public static final void drawArrow(StepIndicatorView2 stepIndicatorView2, Canvas canvas, float f, float f2, float f3, float f4) {
        strokeLine(stepIndicatorView2, canvas, f, f2, f3, f4, stepIndicatorView2.accentColor, 4.0f);
        float angle = (float) Math.atan2(f4 - f2, f3 - f);
        // Two head strokes, each turned 0.65 rad off the shaft
        for (Object offset : ArrayUtils.asList(new Float[]{Float.valueOf(-0.65f), Float.valueOf(0.65f)})) {
            double a = ((Number) offset).floatValue() + angle;
            strokeLine(stepIndicatorView2, canvas, f3, f4, f3 - (((float) Math.cos(a)) * 11.0f), f4 - (((float) Math.sin(a)) * 11.0f), stepIndicatorView2.accentColor, 4.0f);
        }
    }

    /**
     * Draws two concentric accent rings of radius 14 and 21, or 18 and 25 when z is true, then two
     * filled rounded rectangles that start just left of and below the center.
     */
    public static final void drawIcon(StepIndicatorView2 stepIndicatorView2, Canvas canvas, float f, float f2, boolean z) {
        stepIndicatorView2.paint.setStyle(Paint.Style.STROKE);
        stepIndicatorView2.paint.setColor(stepIndicatorView2.accentColor);
        stepIndicatorView2.paint.setStrokeWidth(2.0f);
        canvas.drawCircle(f, f2, z ? 18.0f : 14.0f, stepIndicatorView2.paint);
        canvas.drawCircle(f, f2, z ? 25.0f : 21.0f, stepIndicatorView2.paint);
        fillRoundRect(stepIndicatorView2, canvas, f - 5, f2 - 3, 10.0f, 27.0f, -7483, 5.0f);
        fillRoundRect(stepIndicatorView2, canvas, f - 5, f2 + 15, 23.0f, 21.0f, -7483, 7.0f);
    }

    /**
     * Draws bold white text with its baseline at (f, f2). The text size f3 and the typeface stay
     * set on the shared Paint after the call.
     */
    public static final void drawLabel(StepIndicatorView2 stepIndicatorView2, Canvas canvas, String str, float f, float f2, float f3) {
        stepIndicatorView2.paint.setStyle(Paint.Style.FILL);
        stepIndicatorView2.paint.setColor(-1);
        stepIndicatorView2.paint.setTextSize(f3);
        stepIndicatorView2.paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(str, f, f2, stepIndicatorView2.paint);
    }

    /**
     * invalidate schedules a redraw so the new step shows; setting the current step again still
     * redraws.
     */
    public final void setStep(int i) {
        this.step = i;
        invalidate();
    }
}
