/*
 * Cleans a title in three regex passes: bracketed codes are removed anywhere, then a leading run
 * of code-colon prefixes, then whitespace runs collapse to single spaces before trimming.
 */
package app.core;

/** Strips language tags such as {@code [TR]} or {@code (EN)} and {@code TR:} prefixes from a title. */
public abstract class SubtitleTagStripper {
    public static final Pattern2 BRACKET_TAG_PATTERN;
    public static final Pattern2 PREFIX_TAG_PATTERN;
    public static final Pattern2 WHITESPACE_PATTERN;

    public static String stripTags(String str) {
        // For example "[TR]  Film (EN)" becomes "  Film " here and "Film" after whitespace
        // cleanup.
        String withoutBrackets = BRACKET_TAG_PATTERN.replace(str, "");
        String withoutPrefixes = PREFIX_TAG_PATTERN.replace(withoutBrackets, "");
        String cleaned = StringUtils2.trim(WHITESPACE_PATTERN.replace(withoutPrefixes, " ")).toString();
        // If cleaning leaves nothing, the trimmed original is returned, so "TR: EN:" comes back
        // unchanged rather than empty.
        return cleaned.length() == 0 ? StringUtils2.trim(str).toString() : cleaned;
    }

    static {
        Pattern2 bracketPattern = new Pattern2("[\\[(]\\s*(?:TRSUB|TR|DE|EN|ENG|ES|FR|IT|RU|JP|KR|CN|IN|BR|MX|AR|NL|SE|NO|DK|FI|PL|GR|PT|CZ|HU|US|UK)\\s*[\\])]", 0);
        BRACKET_TAG_PATTERN = bracketPattern;
        Pattern2 prefixPattern = new Pattern2("^(?:(?:TRSUB|TR|DE|EN|ENG|ES|FR|IT|RU|JP|KR|CN|IN|BR|MX|AR|NL|SE|NO|DK|FI|PL|GR|PT|CZ|HU|US|UK)\\s*:\\s*)+", 0);
        PREFIX_TAG_PATTERN = prefixPattern;
        Pattern2 whitespacePattern = new Pattern2("\\s+");
        WHITESPACE_PATTERN = whitespacePattern;
    }
}
