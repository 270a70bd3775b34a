/*
 * Static wrapper that sets an AccessibilityRecord's source to the given view and virtual
 * descendant id.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class RecordSourceCompat {
    public static void setSource(AccessibilityRecord accessibilityRecord, View view, int i) {
        accessibilityRecord.setSource(view, i);
    }
}
