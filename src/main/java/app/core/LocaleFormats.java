/*
 * Static wrapper that returns android.icu DecimalFormatSymbols for a locale through
 * DecimalFormatSymbols.getInstance.
 */
package app.core;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

public abstract class LocaleFormats {
    public static final DecimalFormatSymbols getDecimalFormatSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
