package app.core;

/**
 * Builds the short strings the code writes in messages, keys and toString: parts joined in order.
 */
public final class StringUtils {

    private StringUtils() {}

    /** The parts in order; a StringBuilder part adds what it holds, null reads "null". */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }

    /** Ends a toString that the builder has started: the last value and the closing text. */
    public static String appendAndBuild(StringBuilder sb, Object value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /** A builder that starts with the parts, for the caller to go on appending. */
    public static StringBuilder builderOf(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb;
    }

    /** value between prefix and suffix, as in "UNKNOWN_STATE(" + 7 + ")". */
    public static String wrapNumber(Object value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** "prefix index middle length", for an index out of its range. */
    public static String buildIndexMessage(int index, int length, String prefix, String middle) {
        return prefix + index + middle + length;
    }
}
