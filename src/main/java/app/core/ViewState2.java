/*
 * Fills alpha, visibility, visibility mode and motion progress from ConstraintLayout's PropertySet
 * attributes; each field keeps its current value unless the XML sets that attribute.
 */
package app.core;

import androidx.constraintlayout.widget.R.styleable;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class ViewState2 {
    public float alpha;
    public float motionProgress;
    public int visibility;
    public int visibilityMode;

    public final void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleable.PropertySet);
        int indexCount = obtainStyledAttributes.getIndexCount();
        // getIndexCount and getIndex cover only attributes present in the XML, so unset attributes
        // are never visited and their fields stay untouched.
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == styleable.PropertySet_android_alpha) {
                this.alpha = obtainStyledAttributes.getFloat(index, this.alpha);
            } else if (index == styleable.PropertySet_android_visibility) {
                int i2 = this.visibility;
                int i3 = obtainStyledAttributes.getInt(index, i2);
                this.visibility = i3;
                // The raw attribute value is only used as an index into the lookup table; the
                // field ends up holding the table entry, not the raw value.
                this.visibility = AttributeReader.VISIBILITY_MAP[i3];
            } else if (index == styleable.PropertySet_visibilityMode) {
                this.visibilityMode = obtainStyledAttributes.getInt(index, this.visibilityMode);
            } else if (index == styleable.PropertySet_motionProgress) {
                this.motionProgress = obtainStyledAttributes.getFloat(index, this.motionProgress);
            }
        }
        // A TypedArray must be recycled after use; the fields keep their values because they are
        // primitive copies.
        obtainStyledAttributes.recycle();
    }
}
