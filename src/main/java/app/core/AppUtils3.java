package app.core;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;


import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;

/**
 * Null checks, rounding and the country flags of titles that the screens share; the settings'
 * secure connection's start and stop.
 */
public final class AppUtils3 {

    private AppUtils3() {}

    /** Fails fast on a value that must be there. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Rounds half up; NaN cannot be rounded to an int and throws, as Kotlin's roundToInt does. */
    public static int roundFloatToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    /** Panel text as shown: mis-decoded Turkish letters repaired, runs of spaces made one, trimmed. */
    public static String normalizeText(String text) {
        return TvHelpers.fixTurkishMojibake(text).replaceAll("[ \\t]+", " ").trim();
    }

    // A 2-6 letter code in brackets ("[TR]", "(EN)") or before a colon ("TR: Title").
    private static final Pattern BRACKET_CODE = Pattern.compile("[\\[(]([A-Z]{2,6})[\\])]");
    private static final Pattern PREFIX_CODE = Pattern.compile("\\b([A-Z]{2,6}):\\s*");

    /** The country or language code a title carries, bracketed first, or null. */
    public static String extractCountryCode(String title) {
        if (title == null) {
            return null;
        }
        Matcher bracketed = BRACKET_CODE.matcher(title);
        if (bracketed.find()) {
            return bracketed.group(1);
        }
        Matcher prefix = PREFIX_CODE.matcher(title);
        return prefix.find() ? prefix.group(1) : null;
    }

    /**
     * The flag emoji (two regional indicator symbols) of a country code; the language tags the
     * panels use for a country (EN, UK, TRSUB) map to it. A code that names no country gives "".
     */
    public static String countryFlagEmoji(String code) {
        String country = code.toUpperCase(Locale.US);
        if (country.equals("EN") || country.equals("UK")) {
            country = "GB";
        } else if (country.equals("TRSUB")) {
            country = "TR";
        }
        if (country.length() != 2 || !Arrays.asList(Locale.getISOCountries()).contains(country)) {
            return "";
        }
        return new String(Character.toChars(0x1F1E6 + country.charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + country.charAt(1) - 'A'));
    }

    /** Shows the country's flag as view's text; false, leaving view as it is, for no country. */
    public static boolean setCountryFlagText(TextView view, String code) {
        String flag = countryFlagEmoji(code);
        if (flag.isEmpty()) {
            return false;
        }
        view.setText(flag);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        return true;
    }

    /** The title without its code tag, and the tag's flag (null when it has none). */
    public static Pair<String, String> parseCountryTitle(String name) {
        if (name == null) {
            return new Pair<>("", null);
        }
        Matcher tag = BRACKET_CODE.matcher(name);
        if (!tag.find()) {
            tag = PREFIX_CODE.matcher(name);
            if (!tag.find()) {
                return new Pair<>(name.trim(), null);
            }
        }
        String title = name.substring(0, tag.start()) + name.substring(tag.end());
        String flag = countryFlagEmoji(tag.group(1));
        return new Pair<>(title.trim(), flag.isEmpty() ? null : flag);
    }

    /** Starts the VPN service on its last connected (or always-on) profile. */
    public static void connectVpn(Context context) {
        context.startService(new Intent(context, de.blinkt.openvpn.core.OpenVPNService.class));
    }

    /** Stops the VPN: the library's disconnect screen binds to the service and stops it. */
    public static void disconnectVpn(Context context) {
        context.startActivity(new Intent(context, de.blinkt.openvpn.activities.DisconnectVPN.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
