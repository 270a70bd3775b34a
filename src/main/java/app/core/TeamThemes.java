/*
 * Defines a fixed list of theme entries and an index of them by name, both built once when the
 * class initialises.
 */
package app.core;

import com.renmerix.mooda.tv.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Football team theme definitions.
 */
public abstract class TeamThemes {

    /**
     * Seven entries, each pairing a name and a key string with a style, a colour and a drawable
     * resource and a short label; this list order is the order the map preserves.
     */
    public static final List<ChannelEntry> THEMES = ArrayUtils.asList(new ChannelEntry[]{
        new ChannelEntry("RealMadrid", "real_madrid", R.style.Theme_MoodaTv_Gold, R.color.theme_gold, R.drawable.theme_real_madrid_circle, "RM"),
        new ChannelEntry("Barcelona", "barcelona", R.style.Theme_MoodaTv_Burgundy, R.color.theme_burgundy, R.drawable.theme_barcelona_circle, "FCB"),
        new ChannelEntry("Juventus", "juventus", R.style.Theme_MoodaTv_CoolGray, R.color.theme_cool_gray_secondary, R.drawable.theme_juventus_circle, "J"),
        new ChannelEntry("Samsunspor", "samsunspor", R.style.Theme_MoodaTv_Red, R.color.theme_red, R.drawable.theme_samsunspor_circle, "S"),
        new ChannelEntry("Hatayspor", "hatayspor", R.style.Theme_MoodaTv_Burgundy, R.color.theme_burgundy, R.drawable.theme_hatayspor_circle, "H"),
        new ChannelEntry("Amedspor", "amedspor", R.style.Theme_MoodaTv_Green, R.color.theme_green, R.drawable.theme_amedspor_circle, "A"),
        new ChannelEntry("BorussiaDortmund", "borussia_dortmund", R.style.Theme_MoodaTv_Yellow, R.color.theme_yellow, R.drawable.theme_borussia_dortmund_circle, "BVB")
    });

    /**
     * Keyed by each entry's name field, not its second, lower-case key string, so lookups by that
     * other string return null.
     */
    public static final LinkedHashMap<String, ChannelEntry> THEMES_BY_KEY;
    static {
        int capacity = MapCapacityUtil.mapCapacity(CollectionsKt.collectionSizeOrDefault(THEMES, 10));
        // Capacity comes from MapCapacityUtil for the list size of seven, raised to 16 when
        // smaller.
        LinkedHashMap<String, ChannelEntry> map = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        Iterator<ChannelEntry> iterator = THEMES.iterator();
        while (iterator.hasNext()) {
            ChannelEntry entry = iterator.next();
            // A duplicate name replaces the earlier value but keeps the earlier insertion position.
            map.put(entry.name, entry);
        }
        THEMES_BY_KEY = map;
    }
}
