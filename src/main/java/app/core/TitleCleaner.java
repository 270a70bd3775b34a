/*
 * Builds display text from titles. cleanTitle rewrites four marker sequences into plain tags (FHD,
 * HD, SD and 4K), cuts one tag from the end or else the start, and appends that tag again at the
 * end under a BadgeSpan. toTitleCase rewrites each run of letters and digits in the trimmed text
 * with a callback built from the default locale.
 */
package app.core;

import kotlin.collections.SetsKt;
import android.text.SpannableString;

import java.util.Locale;
import java.util.Set;

public final class TitleCleaner {
    public static final Set STOP_WORDS = SetsKt.setOf(new String[]{"TV", "TRT", "ARD", "ZDF", "RTL", "BBC", "CNN", "DMAX", "TLC", "EPG", "HD", "UHD", "FHD", "SD", "4K"});
    /**
     * A tag counts as a suffix only when nothing but whitespace and the characters of the bracket
     * class follow it up to the end. The lookahead leaves those trailing characters in place.
     */
    public static final Pattern2 resolutionSuffixPattern = new Pattern2("\\s+(UHD|FHD|HD|SD|4K)(?=\\s*[\u2605\u2606]*\\s*$)", 0);
    /**
     * A prefix tag must be followed by whitespace and then a non-space character, so a title that
     * is only a tag is never emptied.
     */
    public static final Pattern2 resolutionPrefixPattern = new Pattern2("^(UHD|FHD|HD|SD|4K)\\s+(?=\\S)", 0);
    public static final Pattern2 countryFlagPattern = new Pattern2("^(?:\u1da0\u1d34\u1d30|\u1d34\u1d30|\u02e2\u1d30|\u2074\u1d37)\\s+|(?:\u1da0\u1d34\u1d30|\u1d34\u1d30|\u02e2\u1d30|\u2074\u1d37)\\s*[\u2605\u2606]*\\s*$");
    public static final Pattern2 wordPattern = new Pattern2("[\\p{L}\\p{N}]+");
    public static final TitleCaseTransformation normalizer = new TitleCaseTransformation(1);

    public static CharSequence cleanTitle(String str) {
        String trimmed = StringUtils2.trim(str).toString();
        // This check runs on the input before any replacement, so it records whether a marker was
        // present. The result is handed to BadgeSpan.
        boolean matches = Pattern2.find(countryFlagPattern, trimmed) != null;
        // The FHD marker is replaced before the HD marker, which forms its tail, so no fragment is
        // left behind. Each replacement starts with a space so the tag becomes a separate word
        // that the suffix pattern's \s+ can match.
        String withFhd = StringUtils3.replace(str, false, "\u1da0\u1d34\u1d30", " FHD");
        String withHd = StringUtils3.replace(withFhd, false, "\u1d34\u1d30", " HD");
        String withSd = StringUtils3.replace(withHd, false, "\u02e2\u1d30", " SD");
        String with4k = StringUtils3.replace(withSd, false, "\u2074\u1d37", " 4K");
        String cleaned = StringUtils2.trim(with4k).toString();
        // A trailing tag wins, and the start of the title is tried only when no suffix tag is
        // found.
        RegexMatch match = Pattern2.find(resolutionSuffixPattern, cleaned);
        if (match == null) {
            match = Pattern2.find(resolutionPrefixPattern, cleaned);
        }
        if (match != null) {
            // The tag is cut out where it stands, so a leading tag leaves the name after it.
            cleaned = StringUtils2.trim(kotlin.text.StringsKt.removeRange(cleaned, match.start(), match.matchResult.end()).toString()).toString();
        }
        // Titles without a tag come back as a plain String with no span.
        if (match == null) {
            return cleaned;
        }
        // Group 1 is the tag itself. Upper-casing with Locale.ROOT keeps it stable under any
        // default locale. For example, "Name HD" becomes "Name" with "HD" appended after a space.
        String upperCase = match.groups().get(1).toUpperCase(Locale.ROOT);
        SpannableString spannableString = new SpannableString(StringUtils.concat(cleaned, " ", upperCase));
        // The span covers only the appended tag, and 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text
        // inserted at either edge is not badged.
        spannableString.setSpan(new BadgeSpan(upperCase, matches), spannableString.length() - upperCase.length(), spannableString.length(), 33);
        return spannableString;
    }

    public static String toTitleCase(CharSequence charSequence) {
        Locale locale = Locale.getDefault();
        String trimmed = StringUtils2.trim(charSequence.toString()).toString();
        DeleteMessageCallback deleteMessageCallback = new DeleteMessageCallback(locale, 3);
        return wordPattern.transformMatches(trimmed, deleteMessageCallback);
    }
}
