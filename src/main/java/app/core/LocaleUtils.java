/*
 * Decides whether two locales count as the same. Exact equality matches, and different languages
 * never match. The pseudo-locales en-XA and ar-XB match only themselves. Otherwise the first
 * locale's script, after likely subtags are added, decides. With a script, both locales must
 * expand to that same script. Without one, the countries must be equal, unless the first locale
 * has no country.
 */
package app.core;

import java.util.Locale;

public abstract class LocaleUtils {
    public static final Locale[] PSEUDO_LOCALES;

    static {
        // Exact-equality pairs such as en-XA with en-XA are accepted before these are checked.
        PSEUDO_LOCALES = new Locale[]{new Locale("en", "XA"), new Locale("ar", "XB")};
    }

    public static Locale parseLocale(final String s) {
        return Locale.forLanguageTag(s);
    }

    public static boolean areEquivalent(final Locale obj, final Locale obj2) {
        if (obj.equals(obj2)) {
            return true;
        }
        if (!obj.getLanguage().equals(obj2.getLanguage())) {
            return false;
        }
        for (final Locale obj3 : LocaleUtils.PSEUDO_LOCALES) {
            if (obj3.equals(obj)) {
                return false;
            }
        }
        for (final Locale obj4 : LocaleUtils.PSEUDO_LOCALES) {
            if (obj4.equals(obj2)) {
                return false;
            }
        }
        final String script = LocaleUtils2.getScript2(LocaleUtils2.addLikelySubtags(LocaleUtils2.forLocale(obj)));
        if (script.isEmpty()) {
            final String country = obj.getCountry();
            if (!country.isEmpty()) {
                return country.equals(obj2.getCountry());
            }
            return true;
        }
        else {
            final String script2 = LocaleUtils2.getScript2(LocaleUtils2.addLikelySubtags(LocaleUtils2.forLocale(obj2)));
            return !script.isEmpty() && script.equals(script2);
        }
    }
}
