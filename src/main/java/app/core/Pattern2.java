package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

/**
 * A compiled regular expression with the text operations its callers use: whole-input match, a
 * match anywhere, the first match, replacement of every match and splitting around matches.
 */
public final class Pattern2 {
    public final Pattern pattern;

    public Pattern2(String regex) {
        this(regex, 0);
    }

    /** flags are java.util.regex.Pattern flags; 0 for none. */
    public Pattern2(String regex, int flags) {
        this.pattern = Pattern.compile(regex, flags);
    }

    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }

    public boolean containsMatchIn(CharSequence input) {
        return pattern.matcher(input).find();
    }

    /** The first match in input, or null. */
    public static RegexMatch find(Pattern2 regex, CharSequence input) {
        Matcher matcher = regex.pattern.matcher(input);
        return matcher.find() ? new RegexMatch(matcher, input) : null;
    }

    /** input with every match replaced; $n in replacement stands for group n. */
    public String replace(CharSequence input, String replacement) {
        return pattern.matcher(input).replaceAll(replacement);
    }

    public String replaceAll(CharSequence input, String replacement) {
        return replace(input, replacement);
    }

    /** input with every match replaced by what transform gives for it. */
    public String transformMatches(CharSequence input, Function1 transform) {
        Matcher matcher = pattern.matcher(input);
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            int end = matcher.end();
            out.append(input, last, matcher.start());
            out.append((CharSequence) transform.invoke(new RegexMatch(matcher, input)));
            last = end;
        }
        return out.append(input, last, input.length()).toString();
    }

    /** The pieces of input between matches, trailing empty pieces included. */
    public List<String> split(CharSequence input) {
        Matcher matcher = pattern.matcher(input);
        List<String> pieces = new ArrayList<>();
        int last = 0;
        while (matcher.find()) {
            pieces.add(input.subSequence(last, matcher.start()).toString());
            last = matcher.end();
        }
        pieces.add(input.subSequence(last, input.length()).toString());
        return pieces;
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
