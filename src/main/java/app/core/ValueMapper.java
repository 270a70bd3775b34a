/*
 * Maps one value to another according to a fixed mode number, so many singleton instances can
 * share one Kotlin one-argument function type. Each public constant pairs arity 1 with a mode, and
 * invoke switches on that mode. Depending on the mode it parses a remote endpoint line, formats a
 * byte as two hex digits, prefixes text with its UTF-8 byte length, raises a small width, builds
 * iterators, tests files, reads a view's screen position, cleans up or truncates strings, or
 * passes the value through. Instances hold nothing but their mode, so any of them can be reused
 * freely.
 */
package app.core;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ValueMapper extends Lambda implements ValueFunction {

    /**
     * Modes 3, 9, 10, 17 and 21 have no constant; hexByteMasked, hexByteThree, hexByteFour and
     * hexByteNine all run the same masked two-digit format as hexByte.
     */
    public static final ValueMapper parseRemoteEndpoint = new ValueMapper(1, 0);
    public static final ValueMapper hexByte = new ValueMapper(1, 1);
    public static final ValueMapper hexByteMasked = new ValueMapper(1, 2);
    public static final ValueMapper hexByteThree = new ValueMapper(1, 4);
    public static final ValueMapper hexByteFour = new ValueMapper(1, 5);
    public static final ValueMapper lengthPrefixed = new ValueMapper(1, 6);
    public static final ValueMapper ignoreNumber = new ValueMapper(1, 7);
    public static final ValueMapper rewriteUnknownWidth = new ValueMapper(1, 8);
    public static final ValueMapper iteratorFromSequence = new ValueMapper(1, 11);
    public static final ValueMapper iteratorFromCollection = new ValueMapper(1, 12);
    public static final ValueMapper identityBoolean = new ValueMapper(1, 13);
    public static final ValueMapper KEY_SELECTOR = new ValueMapper(1, 14);
    public static final ValueMapper nullToTrue = new ValueMapper(1, 15);
    public static final ValueMapper categoryName = new ValueMapper(1, 16);
    public static final ValueMapper viewScreenY = new ValueMapper(1, 18);
    public static final ValueMapper viewScreenX = new ValueMapper(1, 19);
    public static final ValueMapper hexByteNine = new ValueMapper(1, 20);
    public static final ValueMapper normalizeAccents = new ValueMapper(1, 22);
    public static final ValueMapper signedHexByte = new ValueMapper(1, 23);
    public static final ValueMapper ignoreInt = new ValueMapper(1, 24);
    public static final ValueMapper isFile = new ValueMapper(1, 25);
    public static final ValueMapper viewIdentity = new ValueMapper(1, 26);
    public static final ValueMapper mapEntryToPair = new ValueMapper(1, 27);
    public static final ValueMapper hasText = new ValueMapper(1, 28);
    public static final ValueMapper rawHexByte = new ValueMapper(1, 29);

    /**
     * Selects the branch of invoke and is fixed at construction.
     */
    public final int mode;

    public ValueMapper(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        String kind = null;
        Object result = null;
        // Returned by the modes that only consume their argument (7, 24 and 26).
        Unit unit = Unit.INSTANCE;
        boolean isFalse = false;
        switch (this.mode) {
            case 0:
                {
                    // Parses a "remote <host> <port> [protocol]" line.
                    CharSequence line = StringsKt.trim((CharSequence) (String) value).toString();
                    // Splits the trimmed line on whitespace runs; with no whitespace the whole
                    // line is one token. For example, "remote h1 443 TCP" gives [remote, h1, 443,
                    // TCP].
                    Pattern pattern = Pattern.compile("\\s+");
                    StringsKt.requireNonNegativeLimit(0);
                    Matcher matcher = pattern.matcher(line);
                    List parts;
                    if (!matcher.find()) {
                        parts = Collections.singletonList(line.toString());
                    } else {
                        ArrayList tokens = new ArrayList<>(10);
                        int start = 0;
                        do {
                            tokens.add(line.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        tokens.add(line.subSequence(start, line.length()).toString());
                        parts = tokens;
                    }
                    int size = parts.size();
                    // Only three or four tokens pass, and the first must be "remote" in any case;
                    // five tokens, or "remote h1" alone, leave result null.
                    if (3 <= size && size < 5 && StringsKt.equals((String) parts.get(0), "remote", true)) {
                        // The host is capped at 255 chars before validation; a non-numeric port
                        // such as "44x" makes toIntOrNull return null, and the result stays null.
                        String host = StringsKt.take((String) parts.get(1), 255);
                        Integer port = StringsKt.toIntOrNull((String) parts.get(2));
                        if (port != null) {
                            int portValue = port;
                            // A fourth token exists when the last index is at least 3 and becomes
                            // the lower-cased protocol, so "TCP" becomes "tcp"; without it the
                            // protocol is "udp".
                            String protocol = ((String) (3 <= CollectionsKt.getLastIndex(parts) ? parts.get(3) : "udp")).toLowerCase(Locale.ROOT);
                            // The host must start with a letter or digit and be at most 253 chars
                            // of letters, digits, dots, colons and hyphens; the port must be 1 to
                            // 65535, and the protocol udp, tcp or tcp-client. Any failed check
                            // returns null.
                            if (RegexUtils.matches("^[A-Za-z0-9][A-Za-z0-9.:-]{0,252}$", host) && 1 <= portValue && portValue < 65536
                                    && SetsKt.setOf(new String[]{"udp", "tcp", "tcp-client"}).contains(protocol)) {
                                result = new RemoteEndpoint(host, port, protocol);
                            }
                        }
                    }
                    return result;
                }
            case 1:
                // Narrows to a byte and masks with 0xff, so -1 and 255 both print "ff", and 300
                // (byte 44) prints "2c".
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 2:
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 4:
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 5:
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 6:
                {
                    String text = (String) value;
                    // The prefix counts bytes in Charsets.UTF_8, not chars.
                    return text.getBytes(Charsets.UTF_8).length + ":" + text;
                }
            // Unboxes and discards the number; a non-Number argument throws ClassCastException.
            case 7:
                {
                    ((Number) value).intValue();
                    return unit;
                }
            case 8:
                {
                    // Raises a width group below 780 to "w780".
                    RegexMatch match = (RegexMatch) value;
                    // Group 2 is read as the width. For groups ("a-", "300", "-b") the result is
                    // "a-w780-b"; a width of 780 or more, or a non-numeric group 2, returns the
                    // whole match unchanged.
                    Integer width = StringsKt.toIntOrNull((String) match.getGroupValues().get(2));
                    Matcher matcher = match.matcher;
                    String rewritten;
                    if (width != null) {
                        if (width.intValue() < 780) {
                            Object prefix = match.getGroupValues().get(1);
                            Object suffix = match.getGroupValues().get(3);
                            rewritten = prefix + "w780" + suffix;
                        } else {
                            rewritten = matcher.group();
                        }
                    } else {
                        rewritten = matcher.group();
                    }
                    return rewritten;
                }
            case 11:
                // Modes 11 and 12 differ only in the cast, to ChildIterable or to any Iterable,
                // and both return its iterator.
                return ((ChildIterable) value).iterator();
            case 12:
                return ((Iterable) value).iterator();
            // Modes 13 and 14 break out of the switch and return the input unchanged.
            case 13:
            case 14:
                break;
            case 15:
                // null maps to true, and anything else maps to false.
                value = value == null ? true : isFalse;
                break;
            case 16:
                {
                    // Keeps a name that is "none", "Other" or the last segment
                    // of a known qualified name; anything else becomes "Other".
                    String name = (String) value;
                    boolean isNone = name.equals("none");
                    Object fallback = "Other";
                    if (!isNone && !name.equals("Other")) {
                        // For example, if this set held "java.io.IOException", the name
                        // "IOException" would be kept and "IOExceptionX" would become "Other".
                        Set known = PlaybackErrorReporter.knownExceptionClasses;
                        // A Set is always a Collection, so this only tests for emptiness; with an
                        // empty set, result stays null and every name except "none" and "Other"
                        // becomes "Other".
                        if (!(known instanceof Collection) || !known.isEmpty()) {
                            Iterator iterator = known.iterator();
                            String candidate;
                            do {
                                if (!iterator.hasNext()) {
                                    return result != null ? result : fallback;
                                }
                                candidate = (String) iterator.next();
                            } while (!StringsKt.substringAfterLast(candidate, '.', candidate).equals(name));
                            result = name;
                        }
                    } else {
                        result = name;
                    }
                    return result != null ? result : fallback;
                }
            case 18:
                {
                    View view = (View) value;
                    int[] location = new int[2];
                    // getLocationOnScreen fills [x, y], so mode 18 returns index 1 and mode 19
                    // returns index 0.
                    view.getLocationOnScreen(location);
                    return location[1];
                }
            case 19:
                {
                    View view = (View) value;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    return location[0];
                }
            case 20:
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 22:
                {
                    String text = (String) value;
                    // Null or blank input gives an empty string; otherwise the text is lower-cased
                    // in Locale.US, decomposed to NFD and stripped of combining marks, so "Café"
                    // becomes "cafe".
                    return text != null && !StringUtils3.isBlank(text)
                            ? CommonUtils.regexReplace("\\p{M}+", Normalizer.normalize(text.toLowerCase(Locale.US), Normalizer.Form.NFD), "")
                            : "";
                }
            case 23:
                // Formats the Byte without masking; Formatter prints a negative byte as its
                // unsigned 8-bit value, so -1 still gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) value).byteValue())}, 1));
            case 24:
                {
                    ((Number) value).intValue();
                    return unit;
                }
            case 25:
                // True only for an existing regular file, and false for a directory.
                return ((File) value).isFile();
            case 26:
                {
                    // Uses the argument only for the View cast and returns Unit.
                    View view = (View) value;
                    return unit;
                }
            case 27:
                {
                    Map.Entry entry = (Map.Entry) value;
                    // Key and value are cut to 64 and 512 chars; both must be Strings or the cast
                    // throws.
                    String key = StringsKt.take((String) entry.getKey(), 64);
                    String entryText = StringsKt.take((String) entry.getValue(), 512);
                    return new Pair(key, entryText);
                }
            case 28:
                // True when the pair's first element is not blank; the second element is ignored.
                return !StringUtils3.isBlank((CharSequence) ((Pair) value).getFirst());
            default:
                // Reached by mode 29 and by any mode number that has no case.
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) value).byteValue())}, 1));
        }
        // Exit for modes 13, 14 and 15, which keep or replace value and break instead of
        // returning.
        return value;
    }
}
