/*
 * Layout parameters that extend LinearParams with four boolean slots and two integer slots per
 * child. The three constructors only forward to the superclass: explicit width and height, XML
 * attributes, or an existing params object.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends LinearParams {

    /**
     * None of the constructors sets these fields, so they start at false and 0 even when copying
     * existing params.
     */
    public boolean firstFlag;
    public int firstCount;
    public int secondCount;
    public boolean secondFlag;
    public boolean thirdFlag;
    public boolean fourthFlag;

    public ExtendedLayoutParams(int i, int i2) {
        super(i, i2);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
