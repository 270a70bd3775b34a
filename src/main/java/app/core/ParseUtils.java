/*
 * Validates loosely formatted metadata text. parseYear accepts a bare year or a full
 * year-month-day date and returns only the year. parseRating accepts an unsigned decimal and keeps
 * it only within 0 to 10. Both trim the input first, but they reject differently: parseYear
 * returns null and parseRating returns 0.0.
 */
package app.core;

import java.util.regex.Matcher;

public abstract class ParseUtils {
    /**
     * Group 1 is the four-digit year; the month and day groups are optional together, and each
     * separator may be '-' or '/'.
     */
    public static final Pattern2 datePattern = new Pattern2("^([0-9]{4})(?:[-/]([0-9]{2})[-/]([0-9]{2}))?$");
    public static final Pattern2 numberPattern = new Pattern2("(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)");

    public static final Integer parseYear(String text) {
        RegexMatch rangeCheckMatcher;
        if (text == null) {
            return null;
        }
        String str = StringUtils2.trim(text).toString();
        if (str == null) {
            return null;
        }
        Pattern2 pattern2 = datePattern;
        Matcher matcher = pattern2.pattern.matcher(str);
        if (matcher.matches()) {
            rangeCheckMatcher = new RegexMatch(matcher, str);
        } else {
            rangeCheckMatcher = null;
        }
        if (rangeCheckMatcher == null) {
            return null;
        }
        Integer numValueOf = Integer.valueOf(Integer.parseInt((String) rangeCheckMatcher.getGroupValues().get(1)));
        // Years outside 1800 to 2199 are rejected even when a valid date follows.
        if (!(numValueOf.intValue() >= 1800 && numValueOf.intValue() < 2200)) {
            return null;
        }
        // Month and day are checked only when the date part is present, so a bare 1999 returns
        // 1999 here.
        if (((CharSequence) rangeCheckMatcher.getGroupValues().get(2)).length() > 0) {
            // Both separators must be the same character
            if (str.charAt(4) != str.charAt(7)) {
                return null;
            }
            int i = Integer.parseInt((String) rangeCheckMatcher.getGroupValues().get(2));
            int i2 = Integer.parseInt((String) rangeCheckMatcher.getGroupValues().get(3));
            if (1 > i || i >= 13) {
                return null;
            }
            // Gregorian leap rule: 2000 and 2024 are leap years and 1900 is not, so 1900-02-29
            // returns null while 2000-02-29 returns 2000.
            boolean z = numValueOf.intValue() % 4 == 0 && (numValueOf.intValue() % 100 != 0 || numValueOf.intValue() % 400 == 0);
            // The day limit is 29 or 28 for February, 30 for April, June, September and November,
            // and 31 otherwise.
            if (!(1 <= i2 && i2 <= (i != 2 ? (i == 4 || i == 6 || i == 9 || i == 11) ? 30 : 31 : z ? 29 : 28))) {
                return null;
            }
        }
        return numValueOf;
    }

    public static final double parseRating(String text) {
        Double valueRangeCheck;
        if (text == null) {
            return 0.0d;
        }
        String str = StringUtils2.trim(text).toString();
        Double d = null;
        if (str == null) {
            str = null;
        } else {
            Pattern2 pattern2 = numberPattern;
            if (!pattern2.matches(str)) {
                str = null;
            }
        }
        if (str == null) {
            return 0.0d;
        }
        Double dCd = DoubleParser.toDoubleOrNull(str);
        if (dCd != null) {
            double dDoubleValue = dCd.doubleValue();
            // Only finite values from 0.0 to 10.0 inclusive are kept; text such as 11 fits the
            // pattern, but if it parses to 11.0 the result falls back to 0.0.
            if (!Double.isInfinite(dDoubleValue) && !Double.isNaN(dDoubleValue) && 0.0d <= dDoubleValue && dDoubleValue <= 10.0d) {
                valueRangeCheck = dCd;
            } else {
                valueRangeCheck = null;
            }
        } else {
            valueRangeCheck = null;
        }
        if (valueRangeCheck != null) {
            d = valueRangeCheck;
        }
        return d != null ? d.doubleValue() : 0.0d;
    }
}
