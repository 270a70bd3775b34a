/*
 * Decides, from a search query and a JSON array of search results, whether one backdrop path can
 * be picked for the query. pickBackdrop first drops queries that isNotNewsQuery rejects. It then
 * compares the normalized title fields of movie and TV results with the normalized query,
 * collecting matches keyed by type and id. The query and the titles both go through normalize, so
 * they are compared in the same form.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.SetsKt;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;


public abstract class BackdropFinder {

    public static final Pattern2 NON_ALPHANUMERIC = new Pattern2("[^\\p{L}\\p{N}]+");
    public static final Set<String> newsKeywords = SetsKt.setOf(new String[]{"haber", "haberler", "haberleri",
            "bulten", "bulteni", "news", "newsbulletin", "bulletin", "nachrichten"});
    public static final List<String> titleKeys = ArrayUtils.toList(new String[]{"title", "original_title", "name",
            "original_name"});

    // Collects movie/TV results whose normalized title equals the query; a backdrop is returned only for a single match.
    public static RouteDecision pickBackdrop(String query, JSONArray results) {
        if (!isNotNewsQuery(query)) {
            // Blank or news-like queries still report true as the second argument, the same flag
            // that the end of the method sets when matches exist.
            return new RouteDecision(null, true);
        }

        String normalizedQuery = normalize(query);
        LinkedHashMap<String, String> uniqueExactTitleMatches = new LinkedHashMap<>();
        // A null array scans zero items, and at most the first 100 entries are examined.
        int scanLimit = Math.min(results != null ? results.length() : 0, 100);

        for (int index = 0; index < scanLimit; index++) {
            JSONObject item = results != null ? results.optJSONObject(index) : null;
            if (item != null) {
                String mediaType = item.optString("media_type");
                if (SetsKt.setOf(new String[]{"movie", "tv"}).contains(mediaType) && !item.optBoolean("adult", false)) {
                    long id = item.optLong("id", 0L);
                    if (id > 0L) {
                        Iterator<String> iterator = titleKeys.iterator();
                        while (iterator.hasNext()) {
                            // The loop stops at the first title key that matches, so each result
                            // adds at most one entry.
                            if (Intrinsics.areEqual(normalize(item.optString(iterator.next())), normalizedQuery)) {
                                String backdropPath = item.optString("backdrop_path");
                                Intrinsics.checkNotNull(backdropPath);
                                // A path such as "/abc.jpg" passes, but "/a/b.jpg" does not; a
                                // failing path is stored as null and still counts as a match.
                                if (!Pattern.compile("/[A-Za-z0-9._-]+").matcher(backdropPath).matches()) {
                                    backdropPath = null;
                                }
                                // Keying by type and id merges repeats: two "movie:42" hits give
                                // size 1, while movie 5 and tv 5 stay separate.
                                uniqueExactTitleMatches.put(mediaType + ":" + id, backdropPath);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // With one match its path is returned, possibly null; two or more matches give a null path
        // with true.
        return new RouteDecision(uniqueExactTitleMatches.size() == 1
                ? (String) ListUtils.firstElement(uniqueExactTitleMatches.values())
                : null, !uniqueExactTitleMatches.isEmpty());
    }

    public static String normalize(String value) {
        String normalized = UiUtils2.normalizeForSearch(value);
        String result = NON_ALPHANUMERIC.replaceAll(normalized, " ");
        return StringUtils2.trim(result).toString();
    }

    public static boolean isNotNewsQuery(String query) {
        String normalized = normalize(query);
        if (StringUtils3.isBlank(normalized)) {
            return false;
        }

        List<String> parts = StringUtils2.split(normalized, new char[]{' '});
        if (parts.isEmpty()) {
            return true;
        }

        Iterator<String> iterator = parts.iterator();
        while (iterator.hasNext()) {
            // Only whole words are checked, so "world news" is rejected but "newsroom" is not.
            if (newsKeywords.contains(iterator.next())) {
                return false;
            }
        }

        return true;
    }
}
