/*
 * Returns the layout direction that Android's TextUtils derives for a locale.
 */
package app.core;

import android.text.TextUtils;

import java.util.Locale;

public abstract class LocaleUtils3 {

    public static int getLayoutDirection(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }
}
