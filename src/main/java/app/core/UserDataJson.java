/*
 * Helpers for user-data JSON arrays in the sections named by userDataCategories. requireValidIndex
 * checks that an index selects a JSON object in an array. parseIds walks an array, takes the movie
 * or series id from each usable entry, and returns those ids together with their positions as a
 * Projection.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UserDataJson {
    public static final List<String> userDataCategories = ArrayUtils.asList(new String[]{"movieFavorites", "seriesFavorites", "movieProgress", "seriesProgress", "recentChannels"});

    /**
     * Throws IllegalStateException unless j is non-negative, below 2^31, below the array length,
     * and selects a JSONObject; for example, j = 3 with length 3 fails.
     */
    public static final void requireValidIndex(long j, JSONArray jsonArray) {
        // The 2^31 bound keeps the int cast below from wrapping.
        if (0 > j || j >= 2147483648L || j >= jsonArray.length()) {
            throw new IllegalStateException("07a invalid source".toString());
        }
        if (jsonArray.optJSONObject((int) j) == null) {
            throw new IllegalStateException("07a source is not object".toString());
        }
    }

    public static Projection parseIds(String str, JSONArray jsonArray) {
        ArrayList ids = new ArrayList();
        ArrayList indices = new ArrayList();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // Elements that are not objects are skipped, so they add neither an id nor an index.
            JSONObject optJSONObject = jsonArray.optJSONObject(i);
            if (optJSONObject != null) {
                // Progress entries wrap the item: movieProgress looks under "movie" and falls back
                // to "aa", while seriesProgress looks under "series". An entry without the wrapper
                // is skipped.
                if (ObjectUtils.equal(str, "movieProgress")) {
                    JSONObject optJSONObject2 = optJSONObject.optJSONObject("movie");
                    optJSONObject = optJSONObject2 == null ? optJSONObject.optJSONObject("aa") : optJSONObject2;
                } else if (ObjectUtils.equal(str, "seriesProgress")) {
                    optJSONObject = optJSONObject.optJSONObject("series");
                }
                if (optJSONObject != null) {
                    // Names containing "series" read series_id, and all others read stream_id. A
                    // missing snake_case key falls back to the camelCase key and then to 0, so an
                    // entry with only streamId 42 yields 42, and an entry with neither key still
                    // yields 0.
                    ids.add(Long.valueOf(optJSONObject.optLong(StringUtils2.contains(str, "series", false) ? "series_id" : "stream_id", optJSONObject.optLong(StringUtils2.contains(str, "series", false) ? "seriesId" : "streamId", 0L))));
                    // indices keeps the source position, so ids[k] came from array element
                    // indices[k].
                    indices.add(Integer.valueOf(i));
                }
            }
        }
        // Both arrays come from lists that grow together, so their lengths are equal.
        return new Projection(ListUtils.toIntArray(indices), ListUtils.toLongArray(ids));
    }
}
