package app.core;

/**
 * Decimal whole numbers from panel text: null for anything that is not one (blank, spaces,
 * letters, out of range).
 */
public final class NumberParser {

    private NumberParser() {}

    public static Long toLongOrNull(String s) {
        if (s == null || s.isEmpty() || Character.isWhitespace(s.charAt(0))
                || Character.isWhitespace(s.charAt(s.length() - 1))) {
            return null;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer toIntOrNull(String s) {
        Long value = toLongOrNull(s);
        return value == null || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE ? null : value.intValue();
    }
}
