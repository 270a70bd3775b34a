/*
 * Draws a rounded-rectangle outline stroked with a sweep gradient, with a layered black shadow
 * outside it, and shows or hides itself through setSpinning. Starting to spin makes the view
 * visible and, when built as animated, runs an endless linear 0–360 animator whose update listener
 * is an AnimatorDispatcher; stopping cancels the animator and hides the view. onSizeChanged
 * rebuilds the gradient around the new center, and onDraw turns it by the rotation field before
 * drawing. Detaching from the window stops spinning.
 */
package app.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class LoadingSpinnerView extends View {
    public final boolean animated;
    public boolean animating;
    public ValueAnimator animator;
    public final Paint arcPaint;
    public final RectF outerBounds;
    public final Path clipOuterPath;
    public final Path clipInnerPath;
    public float progress;
    public float radius;
    public float innerRadius;
    public float rotation;
    public final Matrix rotationMatrix;
    public final RectF innerBounds;
    public final Paint shadowPaint;
    public final float strokeWidth;
    public final int primaryColor;
    public final Rect tmpRect;

    public LoadingSpinnerView(Context context, boolean animated) {
        super(context);
        this.animated = animated;
        this.primaryColor = AppHelper.getAccentColor(context);
        // Flag 1 is ANTI_ALIAS_FLAG; the arc stroke is 4dp wide, while strokeWidth (2dp) is the
        // width step for the shadow layers.
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppHelper.dpToPx(4, context));
        this.arcPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(-16777216);
        this.shadowPaint = paint2;
        this.clipOuterPath = new Path();
        this.clipInnerPath = new Path();
        this.outerBounds = new RectF();
        this.strokeWidth = AppHelper.dpToPx(2, context);
        this.rotationMatrix = new Matrix();
        this.innerBounds = new RectF();
        this.tmpRect = new Rect();

        // Starts hidden and is kept out of clicks, focus and accessibility.
        setVisibility(View.INVISIBLE);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public final void setSpinning(boolean spinning) {
        // Returns early when the view is already in the requested state: spinning means visible
        // and, if animated, with an animator; stopped means invisible with no animator. Without
        // these checks, each repeated call would restart the animation from 0.
        if (spinning && getVisibility() == View.VISIBLE && (!animated || animator != null)) return;
        if (!spinning && getVisibility() == View.INVISIBLE && animator == null) return;

        ValueAnimator anim = animator;
        // The previous animator is cancelled before a new one is made, so two never run at once.
        if (anim != null) anim.cancel();
        animator = null;
        setVisibility(spinning ? View.VISIBLE : View.INVISIBLE);

        if (spinning && animated) {
            ValueAnimator created = ValueAnimator.ofFloat(0f, 360f);
            // One turn of 360 degrees every 3.3 seconds, repeated until cancelled; linear keeps
            // the speed constant.
            created.setDuration(3300L);
            created.setRepeatCount(ValueAnimator.INFINITE);
            created.setInterpolator(new LinearInterpolator());
            created.addUpdateListener(new AnimatorDispatcher(this, 5));
            created.start();
            animator = created;
        }
    }

    public final void onDetachedFromWindow() {
        // Cancels the endless animator so it does not keep running after the view leaves the
        // window.
        setSpinning(false);
        super.onDetachedFromWindow();
    }

    public final void onDraw(Canvas canvas) {
        if (!outerBounds.isEmpty()) {
            int save = canvas.save();
            // DIFFERENCE clips out the inside of the outer path, so the shadow shows only outside
            // it.
            canvas.clipPath(clipOuterPath, Region.Op.DIFFERENCE);
            // Layered strokes form a soft shadow outside the outline
            for (int i = 8; i > 0; i--) {
                // Eight passes from widest to narrowest: i=8 draws at 8×strokeWidth with alpha 12,
                // i=1 at 1×strokeWidth with alpha 75, so darker narrow strokes pile up near the
                // edge over fainter wide ones.
                shadowPaint.setStrokeWidth(strokeWidth * i);
                shadowPaint.setAlpha(12 + (8 - i) * 9);
                canvas.drawRoundRect(outerBounds, radius, radius, shadowPaint);
            }
            canvas.restoreToCount(save);
        }

        // Rotates the shader, not the canvas, around the view center, so the outline stays still
        // while the gradient's bright band moves.
        rotationMatrix.setRotate(rotation, getWidth() / 2f, getHeight() / 2f);
        Shader shader = arcPaint.getShader();
        if (shader != null) shader.setLocalMatrix(rotationMatrix);

        if (!innerBounds.isEmpty()) {
            int save = canvas.save();
            canvas.clipPath(clipInnerPath, Region.Op.DIFFERENCE);
            canvas.drawRoundRect(innerBounds, innerRadius, innerRadius, arcPaint);
            canvas.restoreToCount(save);
        }
    }

    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The gradient is centered on the view, so it is rebuilt when the size changes; white sits
        // at 0.51 between tints of alpha 205 and 125, and alpha 95 at both ends avoids a seam at
        // 0/360 degrees.
        arcPaint.setShader(new SweepGradient(
                width / 2f, height / 2f,
                new int[]{
                        ColorUtils.withAlpha(primaryColor, 95),
                        ColorUtils.withAlpha(primaryColor, 205),
                        Color.WHITE,
                        ColorUtils.withAlpha(primaryColor, 125),
                        ColorUtils.withAlpha(primaryColor, 95)
                },
                new float[]{0f, 0.39f, 0.51f, 0.64f, 1f}
        ));
    }
}
