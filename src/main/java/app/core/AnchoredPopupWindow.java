/*
 * Defines a PopupWindow subclass whose one constructor passes context, attributes, style attribute
 * and style resource straight to the framework.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public final class AnchoredPopupWindow extends PopupWindow {
    public AnchoredPopupWindow(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
