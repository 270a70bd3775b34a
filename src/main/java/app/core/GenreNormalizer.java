/*
 * Turns free-text genre labels into canonical keys so that genres written in different languages,
 * cases and accents compare equal. normalize trims the text, strips leading non-letter and
 * non-digit characters, lowercases, folds ß and dotless i, and removes combining marks after NFD
 * decomposition. It then swaps a known synonym for its group's first entry. parseGenres splits a
 * raw field on separators and keeps only the normalized segments that carry a genre; matchesGenre
 * and hasGenres build on it. The synonym map is filled in the static block from genreSynonyms,
 * whose initializer runs first because it comes earlier in the source.
 */
package app.core;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.collections.SetsKt;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Maps genre names in several languages to shared English genre keys.
 */
public abstract class GenreNormalizer {

    /**
     * Tokens must already be in normalized form, because lookup uses the stripped text: "Komödie"
     * lowercases, decomposes to o plus a combining mark, loses the mark, becomes "komodie", and
     * then maps to "comedy".
     */
    public static final List genreSynonyms = ArrayUtils.asList(new String[]{
        "action|aksiyon", "adventure|macera|abenteuer", "family|aile|familie",
        "animation|animasyon|anime", "documentary|belgesel|dokumentarfilm|dokumentation|dokumentar serie",
        "science fiction|bilim kurgu|bilim-kurgu|sci-fi|science-fiction", "comedy|komedi|komodie",
        "drama|dram", "thriller|gerilim|thilller", "mystery|gizem", "history|tarih|historie|historical",
        "horror|korku", "war|savas|krieg|kriegsfilm", "crime|suc|krimi", "romance|romantik|love|liebesfilm|ask",
        "fantasy|fantastik|fantazi", "music|muzik|musik", "western|vahi bati|vahsi bati",
        "tv movie|tv film|tv-film|tv filmi|fernsehfilm",
        "action & adventure|aksiyon ve macera|aksiyon & macera|action & abenteuer|action und abenteuer",
        "sci-fi & fantasy|bilim kurgu ve fantazi|bilim kurgu & fantazi|bilim kurgu ve fantastik|sci-fi & fantasie|science-fiction & fantasy",
        "war & politics|savas ve politika|savas ve politik|savas & politik|war & politik|krieg & politik",
        "kids|cocuk|cocuklar|kinder",
        "news|haber|haberler|nachrichten",
        "reality|gerceklik|realite|reality-tv|yarisma",
        "soap|pembe dizi|seifenoper",
        "talk|sohbet|talkshow",
        "politics|politika|politik",
        "education|educational|egitim|ogretim|kurs",
        "sport|spor"
    });

    public static final Map synonymToGenre;

    static {
        // Each group yields one pair per token, including the key mapped to itself, so a key
        // normalizes to itself.
        ArrayList pairs = new ArrayList();
        Iterator it = genreSynonyms.iterator();
        while (it.hasNext()) {
            String group = (String) it.next();
            List values = StringUtils2.split(group, new char[]{'|'});
            ArrayList mapping = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
            for (Object o : values) {
                String synonym = (String) o;
                // The first entry of each group is the shared genre key.
                String genre = (String) ListUtils.first(values);
                mapping.add(new Pair(synonym, genre));
            }
            CollectionUtils2.addAll(pairs, mapping);
        }
        // If a token appeared in two groups, the later group's key would win, since toMap keeps
        // the last pair for a key.
        synonymToGenre = MapsKt.toMap(pairs);
    }

    /**
     * These are placeholder values, compared after normalization, that mean no genre was given.
     */
    public static final Set unknownValues = SetsKt.setOf(new String[]{
        "n/a", "n.a.", "na", "none", "null", "undefined", "unknown", "unbekannt", "bilinmiyor", "not available", "unspecified"
    });

    public static final Pattern2 leadingPunctuation = new Pattern2("^[^\\p{L}\\p{N}]+");
    public static final Pattern2 diacritics = new Pattern2("\\p{M}+");
    /**
     * "&" is not a separator, so "Action & Adventure" stays one segment and maps to "action &
     * adventure".
     */
    public static final Pattern2 separators = new Pattern2("[,;|/\\n\\r]+");

    public static String normalize(String raw) {
        String trimmed = StringUtils2.trim(raw).toString();
        // Only leading characters are removed: "- Drama" becomes "Drama", while trailing
        // punctuation stays.
        String cleaned = leadingPunctuation.replace(trimmed, "");
        String lower = cleaned.toLowerCase(Locale.ROOT);
        // ß is folded before NFD because it has no decomposition and would otherwise survive mark
        // removal.
        String deDotless = StringUtils3.replace(lower, false, "\u00df", "ss");
        // Replace Turkish dotless i (U+0131) with regular i
        deDotless = deDotless.replace('\u0131', 'i');
        String nfd = Normalizer.normalize(deDotless, Normalizer.Form.NFD);
        String withoutDiacritics = diacritics.replace(nfd, "");
        // Unknown labels fall back to their stripped form, so two spellings still match when they
        // normalize alike.
        String result = (String) synonymToGenre.get(withoutDiacritics);
        if (result == null) {
            result = withoutDiacritics;
        }
        return result;
    }

    public static boolean hasGenres(String value) {
        return !parseGenres(value).isEmpty();
    }

    public static boolean matchesGenre(String selectedGenre, String movieGenre) {
        // "ALL" is matched exactly and case-sensitively, before any normalization.
        if (selectedGenre.equals("ALL")) return true;
        String normalizedSelection = normalize(selectedGenre);
        // A selection that normalizes to empty text, such as "---", matches nothing.
        if (normalizedSelection.length() <= 0) return false;
        List genres = parseGenres(movieGenre);
        if (genres.isEmpty()) return false;
        Iterator it = genres.iterator();
        while (it.hasNext()) {
            // Both sides are normalized: selecting "Komedi" matches a movie genre of "Comedy,
            // Drama", because both give "comedy".
            if (ObjectUtils.equal((String) it.next(), normalizedSelection)) {
                return true;
            }
        }
        return false;
    }

    public static List parseGenres(String value) {
        Iterable segments;
        // The whole value is checked first, because splitting "N/A" on "/" would give "n" and "a",
        // and both would pass the letter test as genres.
        if (unknownValues.contains(normalize(value))) {
           return CollectionsKt.emptyList();
        }
        segments = separators.split(value);
        ArrayList normalized = new ArrayList(CollectionsKt.collectionSizeOrDefault(segments, 10));
        Iterator segIt = segments.iterator();
        while (segIt.hasNext()) {
            normalized.add(normalize((String) segIt.next()));
        }
        ArrayList result = new ArrayList();
        Iterator normIt = normalized.iterator();
        while (normIt.hasNext()) {
            String item = (String) normIt.next();
            // Placeholders inside a list are dropped one by one, e.g. "Drama, unknown" gives
            // ["drama"].
            if (unknownValues.contains(item)) continue;
            boolean hasLetter = false;
            // Segments with no letter, such as empty text or "2020", are dropped. Duplicates are
            // kept, e.g. "Drama; Dram" gives ["drama", "drama"].
            for (int ci = 0; ci < item.length(); ci++) {
                if (Character.isLetter(item.charAt(ci))) {
                    hasLetter = true;
                    break;
                }
            }
            if (hasLetter) {
                result.add(item);
            }
        }
        return result;
    }
}
