package app.core;

import android.app.LocaleManager;
import android.os.LocaleList;

import java.net.InetAddress;
import java.net.UnknownHostException;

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

    /**
     * The address a hop probe reports, when it is a numeric IPv4 or IPv6 literal; anything else,
     * a host name included, gives null without a name lookup.
     */
    public static InetAddress lookupCountry(String address) {
        if (address == null || address.isEmpty() || !address.matches("[0-9.]+|[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
