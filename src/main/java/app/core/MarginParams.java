/*
 * Plain MarginLayoutParams subtype adding no fields, built from a width and height, from XML
 * attributes, or from existing layout params.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class MarginParams extends ViewGroup.MarginLayoutParams {
    public MarginParams(int i, int i2) {
        super(i, i2);
    }

    public MarginParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarginParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
