package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Trimming, cutting and searching helpers over strings and char sequences.
 */
public final class StringUtils2 {

    private StringUtils2() {}

    /** other found in s; with ignoreCase, letters match whatever their case. */
    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase) {
        String a = s.toString();
        String b = other.toString();
        if (!ignoreCase) return a.contains(b);
        for (int i = 0; i + b.length() <= a.length(); i++) {
            if (a.regionMatches(true, i, b, 0, b.length())) return true;
        }
        return false;
    }

    public static boolean contains(CharSequence s, CharSequence other) {
        return contains(s, other, false);
    }

    /** Without leading and trailing whitespace. */
    public static String trim(CharSequence s) {
        int start = 0;
        int end = s.length();
        while (start < end && Character.isWhitespace(s.charAt(start))) start++;
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.subSequence(start, end).toString();
    }

    public static String trimLeading(String s) {
        int start = 0;
        while (start < s.length() && Character.isWhitespace(s.charAt(start))) start++;
        return s.substring(start);
    }

    public static String trimTrailing(String s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.substring(0, end);
    }

    /** Without the given characters at the end. */
    public static String trimTrailing(String s, char... chars) {
        int end = s.length();
        while (end > 0 && new String(chars).indexOf(s.charAt(end - 1)) >= 0) end--;
        return s.substring(0, end);
    }

    public static String stripTrailingSlash(String s) {
        return trimTrailing(s, '/');
    }

    public static String dropLastChar(String s) {
        return s.isEmpty() ? s : s.substring(0, s.length() - 1);
    }

    /** The first n characters, or all of s when it is shorter. */
    public static String truncate(int n, String s) {
        if (n < 0) throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        return s.length() <= n ? s : s.substring(0, n);
    }

    public static CharSequence cutAt(CharSequence s, int index) {
        return s.subSequence(0, index);
    }

    public static String removePrefix(String s, String prefix) {
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    /** The part before the first delimiter, or all of s when there is none. */
    public static String substringBefore(String s, String delimiter) {
        int i = s.indexOf(delimiter);
        return i < 0 ? s : s.substring(0, i);
    }

    /** The part after the first delimiter, or all of s when there is none. */
    public static String trailingPart(String s, String delimiter) {
        int i = s.indexOf(delimiter);
        return i < 0 ? s : s.substring(i + delimiter.length());
    }

    /** The part after the last delimiter, or missing when there is none. */
    public static String substringAfterLast(String s, char delimiter, String missing) {
        int i = s.lastIndexOf(delimiter);
        return i < 0 ? missing : s.substring(i + 1);
    }

    /** The pieces between the delimiters, empty pieces included. */
    public static List<String> split(CharSequence s, char[] delimiters) {
        List<String> out = new ArrayList<>();
        String text = s.toString();
        String delims = new String(delimiters);
        int from = 0;
        for (int i = 0; i < text.length(); i++) {
            if (delims.indexOf(text.charAt(i)) >= 0) {
                out.add(text.substring(from, i));
                from = i + 1;
            }
        }
        out.add(text.substring(from));
        return out;
    }

    public static CharSequence toCharSequence(Object value) {
        return (CharSequence) value;
    }

    /** A split limit must not be negative. */
    public static void requireNonNegativeLimit(int limit) {
        if (limit < 0) throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
    }
}
