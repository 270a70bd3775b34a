/*
 * Regular expressions that pull a release year out of title text and strip TMDB or IMDb tags and
 * leftover separators; every year capture is group 1 and accepts 1800 to 2199.
 */
package app.core;

public abstract class TitleRegexes {

    /**
     * Accepts one of the long labels or a bare year or yıl, then a colon, equals sign, full-width
     * colon or hyphen.
     */
    public static final Pattern2 yearPattern = new Pattern2("\\b(?:(?:yap[ıi]m\\s*y[ıi]l[ıi]|[üu]retim\\s*y[ıi]l[ıi]|production\\s*year|release\\s*year|erscheinungsjahr)|year|y[ıi]l)\\s*[:=：-]\\s*((?:18|19|20|21)[0-9]{2})\\b",
            0);
    /**
     * Same as yearPattern without the bare labels, so plain "year: 2001" does not match.
     */
    public static final Pattern2 yearLabeledPattern = new Pattern2("\\b(?:yap[ıi]m\\s*y[ıi]l[ıi]|[üu]retim\\s*y[ıi]l[ıi]|production\\s*year|release\\s*year|erscheinungsjahr)\\s*[:=：-]\\s*((?:18|19|20|21)[0-9]{2})\\b",
            0);
    /**
     * Matches a bracketed year at the very end, e.g. " (2019)" with group 1 = 2019.
     */
    public static final Pattern2 yearBracketPattern = new Pattern2("\\s*[\\[(]((?:18|19|20|21)[0-9]{2})[\\])]\\s*$");

    public static final Pattern2 idTagPattern = new Pattern2("[\\[(]\\s*(?<![\\p{L}\\p{N}])(?:tmdb|imdb)\\b(?:\\s*(?:id|puan[ıi]?|rating|score))?\\s*[:=：][^\\]\\)\\r\\n]*[\\])]|(?<![\\p{L}\\p{N}])(?:tmdb|imdb)\\b(?:\\s*(?:id|puan[ıi]?|rating|score))?\\s*[:=：][^|•·\\r\\n]*|(?<![\\p{L}\\p{N}])(?:tmdb|imdb)\\b(?:\\s*(?:id|puan[ıi]?|rating|score))?\\s+(?:tt)?[0-9]+(?:[.,][0-9]+)?(?:\\s*/\\s*10)?",
            0);
    public static final Pattern2 trailingSeparators = new Pattern2("[\\s|•·;:/,\\-–—\\[(]+$");

    public static final Pattern2 separatorOnly = new Pattern2("^[\\s|•·;:/,\\-–—\\[\\]()]*$");
}
