/*
 * Draws a short text label as a rounded badge in place of the spanned text. getSize reserves the
 * label width plus padding, and draw paints a rounded rectangle and then the label inside it. Both
 * call applyPaint first, so the private paint copies the host paint and shrinks it to 0.55 of the
 * text size when emphasized, 0.62 otherwise.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

public final class BadgeSpan extends ReplacementSpan {
    public final boolean emphasized;
    public final String label;
    public final Paint paint = new Paint(1);

    public BadgeSpan(String str, boolean z) {
        this.label = str;
        this.emphasized = z;
    }

    public final void applyPaint(Paint paint) {
        this.paint.set(paint);
        this.paint.setTextSize(paint.getTextSize() * (this.emphasized ? 0.55f : 0.62f));
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setAntiAlias(true);
    }

    @Override // android.text.style.ReplacementSpan
    public final void draw(Canvas canvas, CharSequence charSequence, int i, int i2, float f, int i3, int i4, int i5, Paint paint) {
        applyPaint(paint);
        float measureText = this.paint.measureText(this.label);
        float textSize = measureText + (0.4f * paint.getTextSize());
        // Half of descent plus ascent is the offset from the baseline to the middle of the host
        // text, so f2 is the badge's vertical centre.
        float descent = (paint.descent() + paint.ascent()) / 2.0f;
        float f2 = i4 + descent;
        float textSize2 = paint.getTextSize() * (this.emphasized ? 0.69f : 0.76f);
        this.paint.setColor(this.emphasized ? -3089432 : -1708812);
        // Emphasized badges are outlined and others filled.
        this.paint.setStyle(this.emphasized ? Paint.Style.STROKE : Paint.Style.FILL);
        // The stroke never gets thinner than 1px, even for small text.
        this.paint.setStrokeWidth(IndexMath.floatAtLeast(paint.getTextSize() * 0.045f, 1.0f));
        canvas.drawRoundRect(f, f2 - (textSize2 / 2), f + textSize, descent + i4 + (textSize2 / 2), paint.getTextSize() * 0.07f, paint.getTextSize() * 0.07f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.emphasized ? -3089432 : -15261396);
        // Subtracting the label paint's own mid offset centres the text vertically on f2.
        canvas.drawText(this.label, f + (0.2f * paint.getTextSize()), f2 - ((this.paint.descent() + this.paint.ascent()) / 2.0f), this.paint);
    }

    @Override // android.text.style.ReplacementSpan
    public final int getSize(Paint paint, CharSequence charSequence, int i, int i2, Paint.FontMetricsInt fontMetricsInt) {
        applyPaint(paint);
        return (int) Math.ceil(this.paint.measureText(this.label) + (paint.getTextSize() * 0.4f));
    }
}
