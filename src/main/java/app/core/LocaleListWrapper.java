/*
 * Wraps an Android LocaleList passed in as Object and forwards equals, hashCode and toString to
 * it, so wrappers compare by their locale lists.
 */
package app.core;

import android.os.LocaleList;

public final class LocaleListWrapper {
    public final LocaleList localeList;

    public LocaleListWrapper(Object obj) {
        this.localeList = (LocaleList) obj;
    }

    @Override
    public final boolean equals(Object obj) {
        // No type or null check precedes the cast: a null argument throws NullPointerException and
        // another type throws ClassCastException.
        LocaleList localeList = ((LocaleListWrapper) obj).localeList;
        return this.localeList.equals(localeList);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
