/*
 * Collects options for a StaticLayout in public mutable fields, with defaults set by the
 * constructor, and build() turns them into a layout. Callers adjust fields between construction
 * and build(). build() itself writes back to text, textEnd and alignment, so a later build() on
 * the same object starts from those changed values.
 */
package app.core;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

public final class TextLayoutBuilder {

    public CharSequence text;
    public final TextPaint paint;
    public final int width;
    public Layout.Alignment alignment;
    public TextUtils.TruncateAt ellipsize;
    public int maxLines;
    public boolean isRtl;
    public float lineSpacingExtra;
    public float lineSpacingMultiplier;
    public int hyphenationFrequency;
    public boolean includePad;
    public int textEnd;

    /**
     * text must be non-null here because its length sets textEnd; the default maxLines of
     * Integer.MAX_VALUE means no line limit.
     */
    public TextLayoutBuilder(CharSequence text, TextPaint textPaint, int width) {
        this.text = text;
        this.paint = textPaint;
        this.width = width;
        this.textEnd = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.lineSpacingExtra = 0.0f;
        this.lineSpacingMultiplier = 1.0f;
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public final StaticLayout build() {
        if (this.text == null) {
            this.text = "";
        }
        int coerceAtLeast = Math.max(0, this.width);
        CharSequence ellipsized = this.text;
        // Only single-line layouts are shortened with an ellipsis to fit the width; e.g. an
        // 11-character text cut to 6 characters also cuts textEnd from 11 to 6.
        if (this.maxLines == 1) {
            ellipsized = TextUtils.ellipsize(ellipsized, this.paint, coerceAtLeast, this.ellipsize);
        }
        // The end index is clamped to the (possibly ellipsized) text and remembered
        int min = this.textEnd = Math.min(ellipsized.length(), this.textEnd);
        // Right-to-left single-line text is aligned to the opposite edge, and this stays in the
        // alignment field for later builds.
        if (this.isRtl && this.maxLines == 1) {
            this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(ellipsized, 0, min, this.paint, coerceAtLeast);
        builder.setAlignment(this.alignment);
        builder.setIncludePad(this.includePad);
        builder.setTextDirection(this.isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        TextUtils.TruncateAt ellipsize = this.ellipsize;
        if (ellipsize != null) {
            builder.setEllipsize(ellipsize);
        }
        builder.setMaxLines(this.maxLines);
        float f = this.lineSpacingExtra;
        // Spacing is set only when it differs from 0 extra and a 1.0 multiplier; otherwise the
        // builder's own default applies.
        if (f != 0.0f || this.lineSpacingMultiplier != 1.0f) {
            builder.setLineSpacing(f, this.lineSpacingMultiplier);
        }
        // Hyphenation is set only for multi-line layouts, which includes the default maxLines.
        if (this.maxLines > 1) {
            builder.setHyphenationFrequency(this.hyphenationFrequency);
        }
        return builder.build();
    }
}
