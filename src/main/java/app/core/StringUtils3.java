package app.core;

import java.util.regex.Pattern;

/**
 * Null-safe string tests and replacement, with the optional case-insensitive forms the callers
 * pass as a flag.
 */
public final class StringUtils3 {

    private StringUtils3() {}

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) return true;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Equal ignoring case; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Every occurrence of oldValue in s replaced by newValue. */
    public static String replace(String s, boolean ignoreCase, String oldValue, String newValue) {
        if (!ignoreCase) return s.replace(oldValue, newValue);
        return Pattern.compile(Pattern.quote(oldValue), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                .matcher(s).replaceAll(java.util.regex.Matcher.quoteReplacement(newValue));
    }

    /** s written count times; a negative count is a caller's error. */
    public static String repeat(int count, String s) {
        if (count < 0) throw new IllegalArgumentException("Count 'n' must be non-negative, but was " + count + ".");
        StringBuilder sb = new StringBuilder(s.length() * count);
        for (int i = 0; i < count; i++) sb.append(s);
        return sb.toString();
    }
}
