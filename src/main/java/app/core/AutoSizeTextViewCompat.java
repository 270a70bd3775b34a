/*
 * Static pass-throughs to TextView's auto-size text API. Each method forwards its arguments
 * unchanged to the matching TextView getter or setter, and keeps no state of its own. The getters
 * report the current auto-size type, bounds, step and available sizes. The setters switch a view
 * to uniform sizing from a min/max/step range, from preset sizes, or from the platform defaults
 * for a type.
 */
package app.core;

import android.widget.TextView;

public abstract class AutoSizeTextViewCompat {
    public static int getMaxTextSize(TextView textView) {
        return textView.getAutoSizeMaxTextSize();
    }

    public static int getMinTextSize(TextView textView) {
        return textView.getAutoSizeMinTextSize();
    }

    public static int getStepGranularity(TextView textView) {
        return textView.getAutoSizeStepGranularity();
    }

    public static int[] getAvailableSizes(TextView textView) {
        return textView.getAutoSizeTextAvailableSizes();
    }

    public static int getAutoSizeType(TextView textView) {
        return textView.getAutoSizeTextType();
    }

    /**
     * minSize, maxSize and stepGranularity are all read in the given unit, which is a TypedValue
     * complex-unit constant.
     */
    public static void setUniformWithConfiguration(TextView textView, int minSize, int maxSize, int stepGranularity, int unit) {
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, unit);
    }

    public static void setUniformWithPresetSizes(TextView textView, int[] presetSizes, int unit) {
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
    }

    public static void setWithDefaults(TextView textView, int autoSizeType) {
        textView.setAutoSizeTextTypeWithDefaults(autoSizeType);
    }
}
