package app.core;

import kotlin.collections.SetsKt;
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

/**
 * Many single-argument functions in one class. The static instances differ only in mode, which
 * selects a case in invoke; all use arity 1.
 */
public final class ValueMapper extends Lambda implements ValueFunction {

    public static final ValueMapper parseRemoteEndpoint = new ValueMapper(1, 0);
    public static final ValueMapper hexByte = new ValueMapper(1, 1);
    public static final ValueMapper hexByteMasked = new ValueMapper(1, 2);
    public static final ValueMapper ignorePayload = new ValueMapper(1, 3);
    public static final ValueMapper hexByteThree = new ValueMapper(1, 4);
    public static final ValueMapper hexByteFour = new ValueMapper(1, 5);
    public static final ValueMapper lengthPrefixed = new ValueMapper(1, 6);
    public static final ValueMapper ignoreNumber = new ValueMapper(1, 7);
    public static final ValueMapper rewriteUnknownWidth = new ValueMapper(1, 8);
    public static final ValueMapper contextDefault = new ValueMapper(1, 9);
    public static final ValueMapper createInstance = new ValueMapper(1, 10);
    public static final ValueMapper iteratorFromSequence = new ValueMapper(1, 11);
    public static final ValueMapper iteratorFromCollection = new ValueMapper(1, 12);
    public static final ValueMapper identity = new ValueMapper(1, 13);
    public static final ValueMapper passThrough = new ValueMapper(1, 14);
    public static final ValueMapper nullToTrue = new ValueMapper(1, 15);
    public static final ValueMapper categoryName = new ValueMapper(1, 16);
    public static final ValueMapper connectionSummary = new ValueMapper(1, 17);
    public static final ValueMapper viewScreenY = new ValueMapper(1, 18);
    public static final ValueMapper viewScreenX = new ValueMapper(1, 19);
    public static final ValueMapper hexByteNine = new ValueMapper(1, 20);
    public static final ValueMapper entryValue = new ValueMapper(1, 21);
    public static final ValueMapper normalizeAccents = new ValueMapper(1, 22);
    public static final ValueMapper signedHexByte = new ValueMapper(1, 23);
    public static final ValueMapper ignoreInt = new ValueMapper(1, 24);
    public static final ValueMapper isFile = new ValueMapper(1, 25);
    public static final ValueMapper ignoreView = new ValueMapper(1, 26);
    public static final ValueMapper mapEntryToPair = new ValueMapper(1, 27);
    public static final ValueMapper hasText = new ValueMapper(1, 28);
    public static final ValueMapper rawHexByte = new ValueMapper(1, 29);

    public final int mode;

    public ValueMapper(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object value) {
        // These locals are shared by the cases. result stays null unless a case sets it.
        String kind = null;
        Object result = null;
        Unit unit = Unit.INSTANCE;
        boolean isFalse = false;
        switch (this.mode) {
            case 0:
                {
                    // Parses a "remote <host> <port> [protocol]" line.
                    CharSequence line = StringHelpers.trim((String) value).toString();
                    // Splits on runs of whitespace, so "remote host1 1194 tcp" gives 4 tokens.
                    Pattern pattern = Pattern.compile("\\s+");
                    StringHelpers.requireNonNegativeLimit(0);
                    Matcher matcher = pattern.matcher(line);
                    List parts;
                    if (!matcher.find()) {
                        // With no whitespace the line is a single token and never passes the size
                        // check.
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
                    // Accepts only 3 or 4 tokens whose first token is "remote".
                    if (3 <= size && size < 5 && AppUtils3.equalsIgnoreCase((String) parts.get(0), "remote")) {
                        // Cut to 255 chars before the regex, which allows at most 253 (1 plus up
                        // to 252).
                        String host = InputSanitizer.limitLength(255, (String) parts.get(1));
                        Integer port = NumberParsing.toIntOrNull((String) parts.get(2));
                        if (port != null) {
                            int portValue = port;
                            // The protocol defaults to "udp" when there is no 4th token.
                            // Lowercasing with Locale.ROOT lets "TCP" match.
                            String protocol = ((String) (3 <= ListHelpers.lastIndex(parts) ? parts.get(3) : "udp")).toLowerCase(Locale.ROOT);
                            // Requires a port from 1 to 65535 and one of the three protocols. Any
                            // failure returns null.
                            if (RegexUtils.matches("^[A-Za-z0-9][A-Za-z0-9.:-]{0,252}$", host) && 1 <= portValue && portValue < 65536
                                    && SetsKt.setOf(new String[]{"udp", "tcp", "tcp-client"}).contains(protocol)) {
                                result = new RemoteEndpoint(host, port, protocol);
                            }
                        }
                    }
                    return result;
                }
            case 1:
                // The low 8 bits become two lowercase hex digits: 255 gives "ff", -1 gives "ff",
                // 256 gives "00".
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 2:
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 3:
                {
                    Payload payload = (Payload) value;
                    return unit;
                }
            case 4:
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 5:
                return String.format("%02x",
                        Arrays.copyOf(new Object[]{Integer.valueOf(((Number) value).byteValue() & 0xff)}, 1));
            case 6:
                {
                    String text = (String) value;
                    // The prefix counts bytes in TextEncoding.charset, not chars.
                    return text.getBytes(TextEncoding.charset).length + ":" + text;
                }
            case 7:
                {
                    ((Number) value).intValue();
                    return unit;
                }
            case 8:
                {
                    // Raises a width group below 780 to "w780".
                    RegexMatch match = (RegexMatch) value;
                    // Groups 1 and 3 are kept and group 2 becomes "w780". If the width is 780 or
                    // more, or not numeric, the whole match is returned unchanged.
                    Integer width = NumberParsing.toIntOrNull((String) match.groupValues().get(2));
                    Matcher matcher = match.matcher;
                    String rewritten;
                    if (width != null) {
                        if (width.intValue() < 780) {
                            Object prefix = match.groupValues().get(1);
                            Object suffix = match.groupValues().get(3);
                            rewritten = prefix + "w780" + suffix;
                        } else {
                            rewritten = matcher.group();
                        }
                    } else {
                        rewritten = matcher.group();
                    }
                    return rewritten;
                }
            case 9:
                {
                    Context context = (Context) value;
                    return ContextDefaults.instance;
                }
            case 10:
                {
                    CreationParams params = (CreationParams) value;
                    return new CreatedInstance();
                }
            case 11:
                return ((ChildIterable) value).iterator();
            case 12:
                return ((Iterable) value).iterator();
            case 13:
            // Modes 13 and 14 return the input as is.
            case 14:
                break;
            case 15:
                // null maps to true; any other value maps to false.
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
                        Set known = KnownNames.qualifiedNames;
                        // A name is kept when it equals the part after the last '.' of a known
                        // name, or the whole name if it has no dot. An empty known set gives
                        // "Other".
                        if (!(known instanceof Collection) || !known.isEmpty()) {
                            Iterator iterator = known.iterator();
                            String candidate;
                            do {
                                if (!iterator.hasNext()) {
                                    return result != null ? result : fallback;
                                }
                                candidate = (String) iterator.next();
                            } while (!StringHelpers.substringAfterLast(candidate, '.', candidate).equals(name));
                            result = name;
                        }
                    } else {
                        result = name;
                    }
                    return result != null ? result : fallback;
                }
            case 17:
                {
                    ConnectionStats stats = (ConnectionStats) value;
                    Set kinds = KnownNames.knownKinds;
                    String statsKind = stats.kind;
                    if (kinds.contains(statsKind)) {
                        kind = statsKind;
                        result = kind;
                    }
                    if (result == null) {
                        kind = "other";
                        result = kind;
                    }
                    // Takes the first 256 chars, splits on '>', keeps the last 4 segments and maps
                    // each through categoryName. For example "a>b>c>d>e" keeps "b>c>d>e".
                    String chain = IterableHelpers.joinToString(IterableHelpers.takeLast(StringHelpers.split(StringHelpers.take(256, stats.chain), new char[]{'>'}), 4), ">", null, null, categoryName, 30);
                    // Clamps attempts to 1..3, duration to 0..3,600,000 ms (one hour) and status
                    // to 0..599.
                    int attempts = RangesKt.coerceIn(stats.attempts, 1, 3);
                    long durationMs = RangesKt.coerceIn(stats.durationMs, 0L, 3600000L);
                    int statusCode = RangesKt.coerceIn(stats.statusCode, 0, 599);
                    // The field order is fixed. p is "other" when stats.kind is not in knownKinds.
                    return CommonUtils.builderOf(attempts, "n=", ",r=").append(stats.route).append(",ms=").append(durationMs).append(",p=").append(kind)
                            .append(",h=").append(statusCode).append(",bp=").append(stats.bufferPercent).append(",sp=").append(stats.startPercent)
                            .append(",ep=").append(stats.endPercent).append(",s=").append(stats.stalls).append(",g=").append(stats.gaps)
                            .append(",e=").append(stats.errors).append(",m=").append(stats.mode).append(",u=").append(stats.usage)
                            .append(",c=").append(chain).toString();
                }
            case 18:
                {
                    View view = (View) value;
                    int[] location = new int[2];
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
            case 21:
                return ((SourceEntry) value).value;
            case 22:
                {
                    String text = (String) value;
                    // null or blank text gives "". Otherwise the text is lowercased, decomposed
                    // and stripped of combining marks: "Élan" becomes "elan".
                    return text != null && !StringUtils3.isBlank(text)
                            ? CommonUtils.regexReplace("\\p{M}+", Normalizer.normalize(text.toLowerCase(Locale.US), Normalizer.Form.NFD), "")
                            : "";
                }
            case 23:
                // Formatter adds 256 to a negative Byte, so -1 gives "ff" and 127 gives "7f".
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) value).byteValue())}, 1));
            case 24:
                {
                    ((Number) value).intValue();
                    return unit;
                }
            case 25:
                // true only for an existing regular file.
                return ((File) value).isFile();
            case 26:
                {
                    View view = (View) value;
                    return unit;
                }
            case 27:
                {
                    Map.Entry entry = (Map.Entry) value;
                    // Keys are cut to 64 chars and values to 512. Both must be Strings or the
                    // casts throw.
                    String key = InputSanitizer.limitLength(64, (String) entry.getKey());
                    String entryText = InputSanitizer.limitLength(512, (String) entry.getValue());
                    return new StringPair(key, entryText);
                }
            case 28:
                // A blank first gives false.
                return !StringUtils3.isBlank((CharSequence) ((StringPair) value).first);
            default:
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) value).byteValue())}, 1));
        }
        // Reached only by modes 13 to 15; mode 15 has already replaced value with a Boolean.
        return value;
    }
}
