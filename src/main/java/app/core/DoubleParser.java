package app.core;

/**
 * Decimal numbers (ratings) from panel text: null for anything that is not a plain number.
 */
public final class DoubleParser {

    private DoubleParser() {}

    public static Double toDoubleOrNull(String s) {
        if (s == null || s.isEmpty() || Character.isWhitespace(s.charAt(0))
                || Character.isWhitespace(s.charAt(s.length() - 1))) {
            return null;
        }
        // Java would also read a trailing type letter ("5f", "5d") or hex; panel text never means that
        char last = Character.toLowerCase(s.charAt(s.length() - 1));
        if (last == 'f' || last == 'd' || s.toLowerCase().contains("x")) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
