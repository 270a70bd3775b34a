package app.core;

import android.app.LocaleManager;
import android.os.LocaleList;

public abstract class LocaleHelper {
    /**
     * The argument must be a LocaleManager; any other type throws ClassCastException.
     */
    public static LocaleList getAppLocales(Object obj) {
        return ((LocaleManager) obj).getApplicationLocales();
    }

    public static LocaleList getSystemLocales2(Object obj) {
        return ((LocaleManager) obj).getSystemLocales();
    }
}
