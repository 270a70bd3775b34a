/*
 * Static pass-throughs to the TextView auto-size and font-variation setters and getters, taking
 * the view as the first argument.
 */
package app.core;

import android.widget.TextView;

public abstract class TextViewCompat {
    public static int getAutoSizeStepGranularity(TextView textView) {
        return textView.getAutoSizeStepGranularity();
    }

    /**
     * The four ints go through in order as the minimum size, maximum size, step granularity and
     * size unit of the uniform auto-size configuration.
     */
    public static void setAutoSizeUniformConfig(TextView textView, int i, int i2, int i3, int i4) {
        textView.setAutoSizeTextTypeUniformWithConfiguration(i, i2, i3, i4);
    }

    public static void setAutoSizePresetSizes(TextView textView, int[] iArr, int i) {
        textView.setAutoSizeTextTypeUniformWithPresetSizes(iArr, i);
    }

    public static boolean setFontVariation(TextView textView, String str) {
        return textView.setFontVariationSettings(str);
    }
}
