package app.core;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * The short steps that the code's value classes and screens share: regex matches and
 * replacements, the fold step of a hashCode, the end of a toString, a linear interpolation and
 * prefixed debug logs.
 */
public final class RegexUtils {
    private static final String TAG = "Mooda";

    private RegexUtils() {}

    /** True when the whole input matches the regex. */
    public static boolean matches(String regex, CharSequence input) {
        return Pattern.matches(regex, input);
    }

    public static boolean matchesPattern(String regex, CharSequence input) {
        return Pattern.matches(regex, input);
    }

    /** Every match of the regex in the input replaced. */
    public static String replace(String regex, CharSequence input, String replacement) {
        return Pattern.compile(regex).matcher(input).replaceAll(replacement);
    }

    public static String replaceAll(String regex, CharSequence input, String replacement) {
        return replace(regex, input, replacement);
    }

    public static String regexReplace(String regex, CharSequence input, String replacement) {
        return replace(regex, input, replacement);
    }

    // One hashCode fold step (HashCodes.addHash); a boolean or number folds as its boxed hash,
    // which is its own.
    public static int addHashCode(int hash, int multiplier, Object value) {
        return HashCodes.addHash(hash, multiplier, value);
    }

    public static int addStringHash(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int combineBoolean(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int combineBooleanHash(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int combineHash(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int combineHashBoolean(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int combineHashString(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int combineString(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int combineStringHash(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int hashStep(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int mixFlag(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    public static int mixHash(int hash, int multiplier, Object value) {
        return addHashCode(hash, multiplier, value);
    }

    /** The same step with the value first. */
    public static int combineHashObject(Object value, int hash, int multiplier) {
        return addHashCode(hash, multiplier, value);
    }

    // The end of a toString: the last value and the closing text.
    public static String appendAndClose(StringBuilder sb, Object value, String suffix) {
        return StringUtils.appendAndBuild(sb, value, suffix);
    }

    public static String appendLong(StringBuilder sb, long value, String suffix) {
        return StringUtils.appendAndBuild(sb, value, suffix);
    }

    public static String appendLongSuffix(StringBuilder sb, long value, String suffix) {
        return StringUtils.appendAndBuild(sb, value, suffix);
    }

    public static String concatParts(Object... parts) {
        return StringUtils.concat(parts);
    }

    /** (a - b) * fraction + base: with b == base, goes from b at 0 to a at 1. */
    public static float interpolate(float a, float b, float fraction, float base) {
        return (a - b) * fraction + base;
    }

    // Debug lines: the prefix and the value joined.
    public static void logDebug(String prefix, Object value) {
        Log.d(TAG, prefix + value);
    }

    public static void logMessage(String prefix, Object value) {
        Log.d(TAG, prefix + value);
    }

    public static void logHttpCode(int code, String prefix) {
        Log.d(TAG, prefix + code);
    }
}
