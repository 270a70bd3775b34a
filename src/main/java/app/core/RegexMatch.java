package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * One match of a Pattern2 or a Matcher in an input: the matcher that found it and a snapshot of
 * the match, so the groups stay as found while the matcher moves on to the next match.
 */
public final class RegexMatch {
    public final Matcher matcher;
    public final MatchResult matchResult;
    public final CharSequence input;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.matchResult = matcher.toMatchResult();
        this.input = input;
    }

    /** Index of the first character of the match. */
    public int start() {
        return matchResult.start();
    }

    /** The whole match at 0, then each group; a group that took no part is "". */
    public List<String> getGroupValues() {
        List<String> values = new ArrayList<>();
        for (int i = 0; i <= matchResult.groupCount(); i++) {
            String group = matchResult.group(i);
            values.add(group == null ? "" : group);
        }
        return values;
    }

    /** As getGroupValues, with null for a group that took no part. */
    public List<String> groups() {
        List<String> groups = new ArrayList<>();
        for (int i = 0; i <= matchResult.groupCount(); i++) {
            groups.add(matchResult.group(i));
        }
        return groups;
    }
}
