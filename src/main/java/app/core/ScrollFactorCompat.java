/*
 * Computes a scroll factor for a view configuration, using a reflected platform method when
 * available and otherwise the theme's preferred list item height.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public abstract class ScrollFactorCompat {
    /**
     * Looked up once in the static block; non-null only on API level 25 when the lookup succeeded.
     */
    public static final Method sGetScaledScrollFactorMethod;

    static {
        Method method = null;
        if (Build.VERSION.SDK_INT == 25) {
            try {
                method = ViewConfiguration.class.getDeclaredMethod("getScaledScrollFactor", new Class[0]);
            } catch (Exception e) {
            }
        }
        sGetScaledScrollFactorMethod = method;
    }

    public static float getScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        if (Build.VERSION.SDK_INT >= 25 && sGetScaledScrollFactorMethod != null) {
            try {
                // The reflected method returns an Integer, widened here to float; any reflection
                // failure falls through to the theme lookup.
                return ((Integer) sGetScaledScrollFactorMethod.invoke(viewConfiguration, new Object[0])).intValue();
            } catch (Exception e) {
            }
        }
        TypedValue typedValue = new TypedValue();
        // With neither source, for example a theme lacking the attribute, the result is 0.
        if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true)) {
            return typedValue.getDimension(context.getResources().getDisplayMetrics());
        }
        return 0.0f;
    }
}
