/*
 * Static pass-throughs to an AccessibilityRecord's maximum scroll offsets on the X and Y axes.
 * Each getter and setter forwards straight to the record, with no checks or unit conversion.
 */
package app.core;

import android.view.accessibility.AccessibilityRecord;

public abstract class ScrollRecordCompat {
    public static int getMaxScrollX(AccessibilityRecord accessibilityRecord) {
        return accessibilityRecord.getMaxScrollX();
    }

    public static int getMaxScrollY(AccessibilityRecord accessibilityRecord) {
        return accessibilityRecord.getMaxScrollY();
    }

    public static void setMaxScrollX(AccessibilityRecord accessibilityRecord, int i) {
        accessibilityRecord.setMaxScrollX(i);
    }

    public static void setMaxScrollY(AccessibilityRecord accessibilityRecord, int i) {
        accessibilityRecord.setMaxScrollY(i);
    }
}
