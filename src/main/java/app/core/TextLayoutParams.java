/*
 * Immutable value holding the paint, text direction, break strategy and hyphenation frequency used
 * to lay out text, built either from a platform PrecomputedText.Params or from the four values
 * directly. equals and hashCode compare the paint by its individual text attributes rather than by
 * identity, so separately created paints with the same settings give equal params. toString prints
 * those same attributes for inspection.
 */
package app.core;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

public final class TextLayoutParams {
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        // On API 29 and later the values are also passed through the platform params builder; the
        // fields below are assigned the same way on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            ViewCompatHelper.buildParams(ViewCompatHelper.newParamsBuilder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection));
        }
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextLayoutParams)) {
            return false;
        }
        TextLayoutParams textLayoutParams = (TextLayoutParams) obj;
        // Floats are compared with ==, so a NaN attribute never matches and 0.0 equals -0.0.
        // TextUtils.equals treats two null feature settings as equal, and the typeface check
        // allows null on either side.
        if (this.breakStrategy == textLayoutParams.breakStrategy && this.hyphenationFrequency == textLayoutParams.hyphenationFrequency && this.paint.getTextSize() == textLayoutParams.paint.getTextSize() && this.paint.getTextScaleX() == textLayoutParams.paint.getTextScaleX() && this.paint.getTextSkewX() == textLayoutParams.paint.getTextSkewX() && this.paint.getLetterSpacing() == textLayoutParams.paint.getLetterSpacing() && this.paint.isElegantTextHeight() == textLayoutParams.paint.isElegantTextHeight() && TextUtils.equals(this.paint.getFontFeatureSettings(), textLayoutParams.paint.getFontFeatureSettings()) && this.paint.getFlags() == textLayoutParams.paint.getFlags() && this.paint.getTextLocales().equals(textLayoutParams.paint.getTextLocales()) && (this.paint.getTypeface() == null ? textLayoutParams.paint.getTypeface() == null : this.paint.getTypeface().equals(textLayoutParams.paint.getTypeface()))) {
            // Text direction heuristics are compared by reference, not with equals.
            return this.textDirection == textLayoutParams.textDirection;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes a subset of what equals compares, leaving out font feature settings, so objects
        // that are equal still get equal hashes.
        return ObjectUtils.hash(new Object[]{Float.valueOf(this.paint.getTextSize()), Float.valueOf(this.paint.getTextScaleX()), Float.valueOf(this.paint.getTextSkewX()), Float.valueOf(this.paint.getLetterSpacing()), Integer.valueOf(this.paint.getFlags()), this.paint.getTextLocales(), this.paint.getTypeface(), Boolean.valueOf(this.paint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency)});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("textSize=" + this.paint.getTextSize());
        sb.append(", textScaleX=" + this.paint.getTextScaleX());
        sb.append(", textSkewX=" + this.paint.getTextSkewX());
        int sdkInt = Build.VERSION.SDK_INT;
        sb.append(", letterSpacing=" + this.paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + this.paint.isElegantTextHeight());
        sb.append(", textLocale=" + this.paint.getTextLocales());
        sb.append(", typeface=" + this.paint.getTypeface());
        // getFontVariationSettings exists only from API 26, so the variation settings appear only
        // on those versions.
        if (sdkInt >= 26) {
            sb.append(", variationSettings=" + this.paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.textDirection);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
