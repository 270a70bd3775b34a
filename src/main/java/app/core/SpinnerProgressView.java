/*
 * Draws a rounded-rectangle outline whose stroke is painted with a sweep gradient in the app's
 * accent colour, turned by the current rotation angle on every draw. Callers switch it on and off
 * through setSpinning, which also toggles visibility between VISIBLE and INVISIBLE. A repeating
 * ValueAnimator runs only while spinning is set and the view is attached, shown and in a visible
 * window. Attach, detach, view-visibility and window-visibility callbacks re-run that check, so
 * the animator is created or cancelled as conditions change.
 */
package app.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class SpinnerProgressView extends View {
    public final int accentColor;
    public final Paint paint;
    public final Matrix matrix;
    public ValueAnimator animator;
    public float rotation;
    public boolean spinning;

    public SpinnerProgressView(Context context) {
        super(context);
        this.accentColor = AppHelper.getAccentColor(context);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
        this.paint = new Paint(1);
        this.matrix = new Matrix();

        Paint paint2 = this.paint;
        paint2.setStyle(Paint.Style.STROKE);
        // The 2dp stroke width matches the inset used in onDraw.
        paint2.setStrokeWidth((float) dpToPx(2));

        // Hidden by default, shown when spinning is initiated
        setVisibility(View.INVISIBLE);
    }


    public final int dpToPx(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 2dp at density 2.625
        // gives 5.25 + 0.5 = 5.75, which becomes 5.
        return (int) ((((float) value) * getContext().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public final void setSpinning(boolean isSpinning) {
        this.spinning = isSpinning;
        int newVisibility = isSpinning ? View.VISIBLE : View.INVISIBLE;

        // Only change visibility when it differs from the current one
        if (getVisibility() != newVisibility) {
            setVisibility(newVisibility);
        }
        
        // Runs even when visibility did not change, so a spinning flag set on an already visible
        // view still starts the animator.
        updateAnimation();
    }

    // Runs the rotation animator only while spinning and actually visible, otherwise stops it
    public final void updateAnimation() {
        if (this.spinning && isAttachedToWindow() && isShown() && getWindowVisibility() == View.VISIBLE) {
            // The null check keeps a running animator from being restarted, so repeated calls do
            // not reset the angle.
            if (this.animator == null) {
                this.rotation = 0.0f;
                ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 360.0f);
                anim.setDuration(3300L);
                // -1 is ValueAnimator.INFINITE, so the view turns once every 3.3 seconds until
                // cancelled.
                anim.setRepeatCount(-1);
                anim.setInterpolator(new LinearInterpolator());
                anim.addUpdateListener(new AnimatorDispatcher(this, 4));
                anim.start();
                this.animator = anim;
            }
        } else {
            ValueAnimator anim = this.animator;
            if (anim != null) {
                anim.cancel();
            }
            this.animator = null;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelled before super so no animator keeps running for a view that has left the window.
        ValueAnimator anim = this.animator;
        if (anim != null) {
            anim.cancel();
        }
        this.animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient exists only after onSizeChanged; rotating its local matrix about the view
        // centre moves the bright band around the outline while the rectangle itself stays still.
        this.matrix.setRotate(this.rotation, (float) getWidth() / 2.0f, (float) getHeight() / 2.0f);
        Paint paint2 = this.paint;
        Shader shader = paint2.getShader();
        if (shader != null) {
            shader.setLocalMatrix(this.matrix);
        } else {
            shader = null;
        }
        paint2.setShader(shader);
        // Insetting by the stroke width keeps the stroke, which is centred on the rectangle edge,
        // inside the view bounds.
        float inset = (float) dpToPx(2);
        canvas.drawRoundRect(
                inset,
                inset,
                (float) getWidth() - inset,
                (float) getHeight() - inset,
                (float) dpToPx(16),
                (float) dpToPx(16),
                paint2
        );
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint paint2 = this.paint;
        int c = this.accentColor;
        // -1 is opaque white, placed at 0.51 of the sweep, about 184 degrees; both ends use alpha
        // 95, so the colours meet without a seam at 0 degrees.
        int[] colors = new int[]{
                ColorUtils.withAlpha(c, 95),
                ColorUtils.withAlpha(c, 205),
                -1,
                ColorUtils.withAlpha(c, 125),
                ColorUtils.withAlpha(c, 95)
        };
        float cx = (float) w / 2.0f;
        float cy = (float) h / 2.0f;
        float[] positions = new float[]{0.0f, 0.39f, 0.51f, 0.64f, 1.0f};
        // Rebuilt on each size change because the sweep centre depends on the current width and
        // height.
        paint2.setShader(new SweepGradient(cx, cy, colors, positions));
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a visible window needs the full check; any other window visibility cancels the
        // animator at once.
        if (visibility == View.VISIBLE) {
            updateAnimation();
        } else {
            ValueAnimator anim = this.animator;
            if (anim != null) {
                anim.cancel();
            }
            this.animator = null;
        }
    }
}
