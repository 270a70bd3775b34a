/*
 * Static pass-throughs to android.os.LocaleList: build a list from given locales, or read the
 * default list or the adjusted default list.
 */
package app.core;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListCompat {

    public static LocaleList create(Locale... localeArr) {
        return new LocaleList(localeArr);
    }

    public static LocaleList getAdjusted() {
        return LocaleList.getAdjustedDefault();
    }

    public static LocaleList getDefault() {
        return LocaleList.getDefault();
    }
}
