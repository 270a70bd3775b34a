package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public final class InputSanitizer {
    public static final Pattern2 controlCharPattern;
    public static final Pattern2 base64Pattern;
    public static final Pattern2 keyPattern;
    public static final Pattern2 hexIdPattern;
    public static final Set allowedSchemes;

    static {
        controlCharPattern = new Pattern2("[\\u0000-\\u0008\\u000B\\u000C\\u000E-\\u001F\\u007F]");
        base64Pattern = new Pattern2("^[A-Za-z0-9+/=_\\-\\s]+$");
        keyPattern = new Pattern2("^[a-zA-Z0-9_.:-]{1,96}$");
        hexIdPattern = new Pattern2("^[0-9a-f]{12}$");
        allowedSchemes = kotlin.collections.SetsKt.setOf(new String[]{"http", "https"});
    }

    public static String truncateAndStrip(int maxLength, String s) {
        if (s == null || s.length() == 0) return "";
        String value = s.length() > maxLength ? s.substring(0, maxLength) : s;
        return StringUtils2.trim(controlCharPattern.replace(value, "")).toString();
    }

    public static String sanitizeUrlOrDefault(String urlString, String defaultUrl) {
        Object parsed;
        String trimmed = StringUtils2.trim(truncateAndStrip(1024, urlString)).toString();
        if (trimmed.length() == 0) return defaultUrl;
        try {
            parsed = Uri.parse(trimmed);
        } catch (Throwable t) {
            parsed = new Failure2(t);
        }
        Uri uri = (Uri) (parsed instanceof Failure2 ? null : parsed);
        if (uri == null) return defaultUrl;
        String scheme = uri.getScheme();
        if (scheme == null) return defaultUrl;
        String schemeLower = scheme.toLowerCase(Locale.ROOT);
        String host = uri.getHost();
        if (host == null) return defaultUrl;
        if (!allowedSchemes.contains(schemeLower) || StringUtils3.isBlank(host)) return defaultUrl;
        return trimmed;
    }

    public static String sanitizeDatabaseUrl(String urlString) {
        Object parsed;
        String trimmed = StringUtils2.trimTrailing(truncateAndStrip(2048, urlString), '/');
        if (trimmed.length() == 0) return null;
        try {
            parsed = Uri.parse(trimmed);
        } catch (Throwable t) {
            parsed = new Failure2(t);
        }
        Uri uri = (Uri) (parsed instanceof Failure2 ? null : parsed);
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null) return null;
        String schemeLower = scheme.toLowerCase(Locale.ROOT);
        String host = uri.getHost();
        if (host == null) return null;
        String hostLower = host.toLowerCase(Locale.ROOT);
        if (!schemeLower.equals("https")) return null;
        // Only subdomains of the Firebase database hosts are accepted
        return StringUtils3.endsWith(hostLower, ".firebaseio.com", false) || StringUtils3.endsWith(hostLower, ".firebasedatabase.app", false) ? trimmed : null;
    }

    public static String sanitizeBase64(String s) {
        String regexReplace = CommonUtils.regexReplace("\\s+", truncateAndStrip(302048, s), "");
        if (regexReplace.length() == 0) return null;
        if (regexReplace.length() > 300000) return null;
        return base64Pattern.matches(regexReplace) ? regexReplace : null;
    }

    public static String stripWhitespace(int maxLength, String s) {
        return CommonUtils.regexReplace("\\s+", truncateAndStrip(maxLength, s), "");
    }

    public static String sanitizeName(String s) {
        CharSequence trimmed = StringUtils2.trim(StringUtils2.removePrefix(truncateAndStrip(180008, s), "\ufeff"));
        if (trimmed.length() == 0) return null;
        if (trimmed.length() > 180000) return null;
        return trimmed.toString();
    }

    public static String sanitizeJsonObject(String jsonString) {
        String trimmed = truncateAndStrip(12000, jsonString);
        if (StringUtils3.isBlank(trimmed)) return "{}";
        try {
            JSONObject input = new JSONObject(trimmed);
            JSONObject output = new JSONObject();
            Iterator keys = input.keys();
            int count = 0;
            while (keys.hasNext() && count < 32) {
                String rawKey = (String) keys.next();
                String key = StringUtils2.trim(truncateAndStrip(64, rawKey)).toString();
                if (key.length() != 0) {
                    output.put(key, truncateAndStrip(512, input.optString(rawKey, "")));
                    count++;
                }
            }
            String outputString = output.toString();
            Intrinsics.checkNotNull(outputString);
            return outputString;
        } catch (Exception e) {
            return "{}";
        }
    }

    /** A database key cut to 96 characters as MessagesManager cuts ids; null unless keyPattern takes it. */
    public static String sanitizeKey(String s) {
        String value = truncateAndStrip(96, s);
        return keyPattern.matches(value) ? value : null;
    }

    public static String sanitizeHexId(String s) {
        String lower = truncateAndStrip(32, s).toLowerCase(Locale.ROOT);
        return hexIdPattern.matches(lower) ? lower : null;
    }
}
