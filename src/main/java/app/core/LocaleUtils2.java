/*
 * Static wrappers over android.icu ULocale that take untyped locale objects and cast them to
 * ULocale, so callers must pass ULocale instances.
 */
package app.core;

import android.icu.util.ULocale;

import java.util.Locale;

public abstract class LocaleUtils2 {
    public static ULocale addLikelySubtags(Object locale) {
        return ULocale.addLikelySubtags((ULocale)locale);
    }

    public static ULocale forLocale(Locale locale) {
        return ULocale.forLocale(locale);
    }

    public static String getScript2(Object locale) {
        return ((ULocale)locale).getScript();
    }
}
