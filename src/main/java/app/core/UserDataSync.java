/*
 * Imports backed-up user data into SharedPreferences and offers an id index over such JSON arrays.
 * A static table maps each top-level JSON key to a preference file and the preference key that
 * holds the array as a string. After writing, the watched-movie and watched-series caches reload
 * so they reflect the new preferences.
 */
package app.core;

import kotlin.collections.builders.MapBuilder;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UserDataSync {
    /**
     * Each value is (preference file name, preference key). The linked map keeps the listed order
     * for import.
     */
    public static final LinkedHashMap<String, Pair<String, String>> syncPreferences = MapsKt.linkedMapOf(new Pair("movieFavorites", new Pair("favorite_movies", "favorites_list")), new Pair("seriesFavorites", new Pair("favorite_series", "favorites_series_list")), new Pair("movieProgress", new Pair("watched_movies", "watched_movies_list")), new Pair("seriesProgress", new Pair("watched_series", "watched_series_list")), new Pair("recentChannels", new Pair("recent_channels", "recent_channels_list")));

    /**
     * Maps id strings to the original entries. Movie progress reads its id from a nested "movie"
     * object, or "aa" if absent, and series progress from "series". Series keys prefer series_id
     * over seriesId, others stream_id over streamId. Ids of 0 or less are skipped, and a later
     * duplicate id replaces an earlier one.
     */
    public static Map<String, JSONObject> indexById(String key, JSONArray array) {
        MapBuilder<String, JSONObject> index = new MapBuilder<>();
        int length = array.length();

        for (int i = 0; i < length; i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry != null) {
                JSONObject content;
                if (key.equals("movieProgress")) {
                    JSONObject movie = entry.optJSONObject("movie");

                    content = movie == null ? entry.optJSONObject("aa") : movie;
                } else if (key.equals("seriesProgress")) {
                    content = entry.optJSONObject("series");
                } else {
                    content = entry;
                }
                if (content != null) {
                    // Example: {"streamId": 42} under movieFavorites has no stream_id, so the
                    // fallback 42 is used and the entry is stored under "42".
                    long id = content.optLong(StringUtils2.contains(key, "series", false) ? "series_id" : "stream_id",
                            content.optLong(StringUtils2.contains(key, "series", false) ? "seriesId" : "streamId", 0L));
                    if (id > 0) {
                        index.put(String.valueOf(id), entry);
                    }
                }
            }
        }
        return index.build();
    }

    public static void importUserData(Context context, JSONObject data) {
        for (Map.Entry entry : syncPreferences.entrySet()) {
            String key = (String) entry.getKey();
            Pair pair = (Pair) entry.getValue();
            JSONArray array = data.optJSONArray(key);
            // A key missing from the data leaves that preference as it was.
            if (array != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences((String) pair.getFirst(), 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // commit writes synchronously, so the files are current before the caches below
                // reload.
                edit.putString((String) pair.getSecond(), array.toString()).commit();
            }
        }
        MediaStateManager mediaStateManager = MediaStateManager.getOrCreate(context);

        // The reload holds the manager's lock so it cannot interleave with other code synchronized
        // on the same instance.
        synchronized (mediaStateManager) {
            mediaStateManager.loadWatchedMovies();
        }
        Histogram watchCacheManager = Histogram.swatchPool.provideCacheStore(context);

        synchronized (watchCacheManager) {
            watchCacheManager.loadWatchedSeries();
        }
    }
}
