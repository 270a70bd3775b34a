/*
 * LinearLayout layout params with no added behaviour, exposing the size, XML-attribute and copy
 * constructors so callers can create or convert params through this type.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearParams extends LinearLayout.LayoutParams {
    public LinearParams(int i, int i2) {
        super(i, i2);
    }

    public LinearParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LinearParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
