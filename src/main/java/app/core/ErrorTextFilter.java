/*
 * Chooses a user-facing error message: the caller's text if it passes the sensitivity check, else
 * the exception message if that passes, else a fixed fallback string. isSensitive drives both
 * checks by testing four patterns.
 */
package app.core;

import kotlin.text.StringsKt;

/**
 * Replaces messages that expose addresses, paths, status codes or exception details
 * with a generic connection error text.
 */
public final class ErrorTextFilter {
    public static final Pattern2 urlPattern = new Pattern2("(?i)(?:\\b[a-z][a-z0-9+.-]*://|\\bwww\\.|\\b(?:[a-z0-9-]+\\.)+[a-z0-9-]{2,63}\\b|\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b|\\[[0-9a-f:.%]+\\]|(?<![a-z0-9:])(?:[0-9a-f]{0,4}:){2,}[0-9a-f]{0,4}(?:%[a-z0-9_.-]+)?(?![a-z0-9:])|\\blocalhost\\b|\\b[a-z0-9_-]+:\\d{2,5}\\b)");
    public static final Pattern2 pathPattern = new Pattern2("(?i)(?:(?:^|[\\s(\"'=])/[a-z0-9._~%+-]+(?:/[a-z0-9._~%+-]+)*(?:[?#][^\\s]*)?|\\b[a-z0-9._~-]+/[a-z0-9._~%+-]+(?:[?#][^\\s]*)?)");
    public static final Pattern2 statusCodePattern = new Pattern2("(?<!\\d)[1-5]\\d{2}(?!\\d)");
    public static final Pattern2 exceptionPattern = new Pattern2("(?i)(?:\\b(?:[a-z][a-z0-9]*exception|exception|stacktrace|traceback|unknownhost|sockettimeout|sslhandshake|https?|response\\s*code|status\\s*code)\\b|[{}<>]|[\\r\\n])");

    /**
     * True when any of the four patterns reports a match through Pattern2.matches; the checks stop
     * at the first hit.
     */
    public static boolean isSensitive(final String value) {
        return urlPattern.matches(value)
                || pathPattern.matches(value)
                || statusCodePattern.matches(value)
                || exceptionPattern.matches(value);
    }

    public static String getSafeMessage(final String value, final String exceptionMessage) {
        var message = StringUtils2.trim(exceptionMessage).toString();
        if (StringsKt.isBlank(message) || isSensitive(message)) {
            message = null;
        }
        if (message == null) {
            message = "Baglanti hatasi";
        }
        // A null value is treated as empty, so it falls back. Example: value "Timeout" returns
        // "Timeout", while value "404" hits statusCodePattern, so the cleaned exception message or
        // the fallback is returned.
        var result = StringUtils2.trim(value == null ? "" : value).toString();
        if (StringsKt.isBlank(result) || isSensitive(result)) {
            return message;
        }
        return result;
    }
}
