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

    /** The hash of an enum constant kept as an int (EnumInts): the int's own. */
    public static int enumHashCode(int value) {
        return Integer.hashCode(value);
    }

    // The VLC player's failure kinds (VlcPlayer.failureKind), numbered from 1 as EnumInts keeps
    // them: 4 is "none yet", 1 a URL it refused, the rest what handlePlaybackError was told.
    private static final String[] VLC_REASONS = {"INVALID_URL", "VIDEO_OUTPUT_FAILED", "PLAYBACK_FAILED", "NONE",
            "VLC_ERROR", "INIT_EXCEPTION", "NO_VIDEO_OUTPUT", "RELEASE_FAILED"};

    /** The kind's name; a number that is no kind throws, as name() of a null constant would. */
    public static String vlcReasonName(int reason) {
        if (reason < 1 || reason > VLC_REASONS.length) throw new NullPointerException();
        return VLC_REASONS[reason - 1];
    }

    /** The kind's name for a toString: "null" for a number that is no kind. */
    public static String vlcReasonLabel(int reason) {
        return reason < 1 || reason > VLC_REASONS.length ? "null" : VLC_REASONS[reason - 1];
    }
}
