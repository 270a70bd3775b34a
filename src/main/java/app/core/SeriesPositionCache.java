/*
 * Keeps per-key positions in memory, clamps them to a list size on read, and on each write records
 * the replaced position in a short per-key history. The Context constructor fills the maps from
 * strings in the private preferences file "series_position_cache", each parsed by one of the two
 * static loaders from comma-separated key=value pairs. setPosition writes the new position to
 * categoryPositions and lastCategories, and the displaced one to the list kept under the same key
 * in seriesPositions. The maps are ConcurrentHashMaps, and each history list is changed only while
 * its own lock is held.
 */
package app.core;

import android.content.Context;

import kotlin.text.StringsKt;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class SeriesPositionCache {
    public static volatile SeriesPositionCache instance;
    public static final TrailerConfigFactory companion = new TrailerConfigFactory(4);
    /**
     * Current position per key as an Integer, read by getPosition and getClampedPosition and
     * written by setPosition.
     */
    public final ConcurrentHashMap categoryPositions;
    public final ConcurrentHashMap lastCategories;
    /**
     * setPosition keeps a List of earlier positions per key here, replacing any non-List value it
     * finds under that key.
     */
    public final ConcurrentHashMap seriesPositions;
    /**
     * Selects the branch taken in getClampedPosition and setPosition; the Context constructor sets
     * it to 0, which takes the default branches.
     */
    public final int type;

    /**
     * Builds empty maps only and keeps i in type; nothing is read from preferences.
     */
    public SeriesPositionCache(int i) {
        this.type = i;
        switch (i) {
            case 2:
                this.categoryPositions = new ConcurrentHashMap();
                new ConcurrentHashMap();
                new ConcurrentHashMap();
                this.seriesPositions = new ConcurrentHashMap();
                this.lastCategories = new ConcurrentHashMap();
                new ConcurrentHashMap();
                return;
            default:
                this.categoryPositions = new ConcurrentHashMap();
                new ConcurrentHashMap();
                new ConcurrentHashMap();
                this.seriesPositions = new ConcurrentHashMap();
                this.lastCategories = new ConcurrentHashMap();
                new ConcurrentHashMap();
                return;
        }
    }

    /**
     * Parses text such as "a=3,b=7" into a→3 and b→7. Pieces are split on "," only, so spaces stay
     * in keys (" b" for "a=3, b=7"). A piece that does not split into exactly two parts on "=" is
     * skipped, for example "x" or "a=1=2", as is one whose value toIntOrNull returns null for.
     * Null, empty and "{}" input leave target untouched.
     */
    public static void loadIntPositions(String data, ConcurrentHashMap target) {
        if (data != null && data.length() != 0 && !data.equals("{}")) {
            try {
                for (String entry : StringsKt.split(data, new String[]{","}, false, 0)) {
                    List split = StringsKt.split(entry, new String[]{"="}, false, 0);
                    if (split.size() == 2) {
                        String key = (String) split.get(0);
                        Integer value = NumberParser.toIntOrNull((String) split.get(1));
                        if (value != null) {
                            target.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception stops parsing, but entries already put stay in target; the error is
                // logged, not thrown.
                Log.e("SeriesPositionCacheManager", "Error parsing cache data: ".concat(data), e);
            }
        }
    }

    /**
     * Uses the same format as loadIntPositions, but every two-part value is stored as its raw
     * string, so nothing is rejected for being non-numeric; "a=" stores an empty string under "a".
     */
    public static void loadStringPositions(String data, ConcurrentHashMap target) {
        if (data != null && data.length() != 0 && !data.equals("{}")) {
            try {
                for (String entry : StringsKt.split(data, new String[]{","}, false, 0)) {
                    List split = StringsKt.split(entry, new String[]{"="}, false, 0);
                    if (split.size() == 2) {
                        target.put((String) split.get(0), (String) split.get(1));
                    }
                }
            } catch (Exception e) {
                Log.e("SeriesPositionCacheManager", "Error parsing string cache data: ".concat(data), e);
            }
        }
    }

    public void checkSizes() {
        this.categoryPositions.size();
        this.seriesPositions.size();
        this.lastCategories.size();
    }

    /**
     * A missing key returns 0, the same as a stored 0, so callers cannot tell the two apart.
     */
    public int getPosition(String key) {
        Integer num = (Integer) this.categoryPositions.get(key);
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }

    /**
     * Clamps the stored position for key into 0..count-1. With count 5: stored 7 gives 4, stored
     * -2 gives 0, stored 3 gives 3, and a missing key gives 0. Any count of 0 or less gives 0.
     * Both branches give the same results.
     */
    public int getClampedPosition(int count, String key) {
        int intValue;
        int clamped;
        switch (this.type) {
            case 1:
                int position = getPosition(key);
                if (count <= 0) {
                    return 0;
                }
                if (position >= count) {
                    return count - 1;
                }
                return position >= 0 ? position : 0;
            default:
                Integer num = (Integer) this.categoryPositions.get(key);
                if (num == null) {
                    intValue = 0;
                } else {
                    intValue = num.intValue();
                }
                if (count <= 0) {
                    return 0;
                }
                if (intValue >= count) {
                    clamped = count - 1;
                } else if (intValue >= 0) {
                    clamped = intValue;
                } else {
                    clamped = 0;
                }
                return clamped;
        }
    }

    /**
     * Stores position for key and moves the position it replaces into that key's history list.
     * Negative positions are ignored and change nothing.
     */
    public void setPosition(int position, String key) {
        switch (this.type) {
            case 1:
                if (position >= 0) {
                    ConcurrentHashMap positions = this.categoryPositions;
                    Integer current = (Integer) positions.get(key);
                    // A missing key counts as 0, and 0 is never added to the history below.
                    int previous = current == null ? 0 : current;
                    ConcurrentHashMap history = this.seriesPositions;
                    Object entry = history.get(key);
                    // When the key holds no List, a new one is installed with putIfAbsent if the
                    // slot is empty, or with replace if it holds another value. Both calls are
                    // atomic, so if another thread got there first, its value is used instead of
                    // the list just built.
                    if (!(entry instanceof List)) {
                        Object stale = entry;
                        entry = new ArrayList();
                        Object existing = stale == null ? history.putIfAbsent(key, entry)
                                : (history.replace(key, stale, entry) ? null : history.get(key));
                        if (existing != null) {
                            entry = existing;
                        }
                    }
                    List list = (List) entry;
                    // Remember up to five previous positions
                    if (previous > 0) {
                        // The lock keeps the contains check, the add and the trim as one step
                        // against other writers to the same key. Example: history [3,7,9,12,15]
                        // with previous 20 becomes [7,9,12,15,20]; previous 9 leaves it unchanged.
                        synchronized (list) {
                            if (!list.contains(previous)) {
                                list.add(previous);
                                if (list.size() > 5) {
                                    list.remove(0);
                                }
                            }
                        }
                    }
                    positions.put(key, position);
                    // lastCategories receives the same Integer that categoryPositions just got.
                    this.lastCategories.put(key, position);
                    return;
                }
                return;
            default:
                // Follows the same steps as the type-1 branch; a negative position skips all of
                // them.
                if (position >= 0) {
                    ConcurrentHashMap positions = this.categoryPositions;
                    Integer current = (Integer) positions.get(key);
                    int previous = current == null ? 0 : current;
                    ConcurrentHashMap history = this.seriesPositions;
                    Object entry = history.get(key);
                    if (!(entry instanceof List)) {
                        Object stale = entry;
                        entry = new ArrayList();
                        Object existing = stale == null ? history.putIfAbsent(key, entry)
                                : (history.replace(key, stale, entry) ? null : history.get(key));
                        if (existing != null) {
                            entry = existing;
                        }
                    }
                    List list = (List) entry;
                    // A previous position of 0, or a missing one, adds nothing. The list keeps
                    // distinct values, and the oldest is dropped first once it holds more than
                    // five.
                    if (previous > 0) {
                        synchronized (list) {
                            if (!list.contains(previous)) {
                                list.add(previous);
                                if (list.size() > 5) {
                                    list.remove(0);
                                }
                            }
                        }
                    }
                    positions.put(key, position);
                    this.lastCategories.put(key, position);
                    return;
                }
                return;
        }
    }

    /**
     * Reads four preference strings, each defaulting to "{}" so a first run parses nothing.
     * categoryPositions and seriesPositions get Integer values, and lastCategories gets String
     * values.
     */
    public SeriesPositionCache(Context context) {
        this.type = 0;
        SharedPreferences preferences = context.getSharedPreferences("series_position_cache", Context.MODE_PRIVATE);
        this.categoryPositions = new ConcurrentHashMap();
        this.seriesPositions = new ConcurrentHashMap();
        this.lastCategories = new ConcurrentHashMap();
        ConcurrentHashMap lastSeries = new ConcurrentHashMap();
        // Each loader catches its own parse errors, so this catch is reached by failures while
        // reading the preferences, such as a key stored with a non-string type.
        try {
            String catPos = preferences.getString("category_positions", "{}");
            String seriesPos = preferences.getString("series_positions", "{}");
            String lastCat = preferences.getString("last_category", "{}");
            String lastSer = preferences.getString("last_series", "{}");
            loadIntPositions(catPos, this.categoryPositions);
            loadIntPositions(seriesPos, this.seriesPositions);
            loadStringPositions(lastCat, this.lastCategories);
            loadStringPositions(lastSer, lastSeries);
            checkSizes();
        } catch (Exception e) {
            Log.e("SeriesPositionCacheManager", "Error loading cache from preferences", e);
        }
    }
}
