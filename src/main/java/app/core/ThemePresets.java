/*
 * Holds the fixed, ordered catalogue of fourteen theme presets. Each preset is built from a
 * display name, a lowercase key, and Android style, color, drawable and string resource ids. When
 * the class initializes, the static block walks the list once and fills a LinkedHashMap from each
 * preset's name to its iconRes, in list order.
 */
package app.core;

import com.renmerix.mooda.tv.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public abstract class ThemePresets {
    /**
     * The list keeps the order written here. Each entry uses resources named after its preset, but
     * the last entry's final drawable is a flag logo rather than a circle drawable. Keys are
     * lowercase, with an underscore where the display name joins two words.
     */
    public static final List<ThemePreset> themes = ArrayUtils.listOf(new ThemePreset[]{new ThemePreset("Avusturya", "avusturya", R.style.Theme_MoodaTv_Avusturya, R.color.theme_avusturya_primary, R.drawable.bg_avusturya_overlay, R.string.theme_avusturya, R.drawable.theme_avusturya_circle), new ThemePreset("Sirbistan", "sirbistan", R.style.Theme_MoodaTv_Sirbistan, R.color.theme_sirbistan_primary, R.drawable.bg_sirbistan_overlay, R.string.theme_sirbistan, R.drawable.theme_sirbistan_circle), new ThemePreset("Bosna", "bosna", R.style.Theme_MoodaTv_Bosna, R.color.theme_bosna_primary, R.drawable.bg_bosna_overlay, R.string.theme_bosna, R.drawable.theme_bosna_circle), new ThemePreset("Makedonya", "makedonya", R.style.Theme_MoodaTv_Makedonya, R.color.theme_makedonya_primary, R.drawable.bg_makedonya_overlay, R.string.theme_makedonya, R.drawable.theme_makedonya_circle), new ThemePreset("Almanya", "almanya", R.style.Theme_MoodaTv_Almanya, R.color.theme_almanya_primary, R.drawable.bg_almanya_overlay, R.string.theme_almanya, R.drawable.theme_almanya_circle), new ThemePreset("Isvicre", "isvicre", R.style.Theme_MoodaTv_Isvicre, R.color.theme_isvicre_primary, R.drawable.bg_isvicre_overlay, R.string.theme_isvicre, R.drawable.theme_isvicre_circle), new ThemePreset("Hirvatistan", "hirvatistan", R.style.Theme_MoodaTv_Hirvatistan, R.color.theme_hirvatistan_primary, R.drawable.bg_hirvatistan_overlay, R.string.theme_hirvatistan, R.drawable.theme_hirvatistan_circle), new ThemePreset("Karadag", "karadag", R.style.Theme_MoodaTv_Karadag, R.color.theme_karadag_primary, R.drawable.bg_karadag_overlay, R.string.theme_karadag, R.drawable.theme_karadag_circle), new ThemePreset("Bulgaristan", "bulgaristan", R.style.Theme_MoodaTv_Bulgaristan, R.color.theme_bulgaristan_primary, R.drawable.bg_bulgaristan_overlay, R.string.theme_bulgaristan, R.drawable.theme_bulgaristan_circle), new ThemePreset("Romanya", "romanya", R.style.Theme_MoodaTv_Romanya, R.color.theme_romanya_primary, R.drawable.bg_romanya_overlay, R.string.theme_romanya, R.drawable.theme_romanya_circle), new ThemePreset("Macaristan", "macaristan", R.style.Theme_MoodaTv_Macaristan, R.color.theme_macaristan_primary, R.drawable.bg_macaristan_overlay, R.string.theme_macaristan, R.drawable.theme_macaristan_circle), new ThemePreset("Hollanda", "hollanda", R.style.Theme_MoodaTv_Hollanda, R.color.theme_hollanda_primary, R.drawable.bg_hollanda_overlay, R.string.theme_hollanda, R.drawable.theme_hollanda_circle), new ThemePreset("BayernMunih", "bayern_munih", R.style.Theme_MoodaTv_BayernMunih, R.color.theme_bayern_munih_primary, R.drawable.bg_bayern_munih_overlay, R.string.theme_bayern_munih, R.drawable.theme_bayern_munih_circle), new ThemePreset("Kosovo", "kosovo", R.style.Theme_MoodaTv_Kosovo, R.color.theme_kosovo_primary, R.drawable.bg_kosovo_overlay, R.string.theme_kosovo, R.drawable.logo_kosovo_flag)});

    static {
        // collectionSizeOrDefault returns the list's size, 14, because themes is a Collection; the
        // default 10 applies only to an iterable that is not a collection. The next line raises
        // the result of mapCapacity to at least 16.
        int capacity = MapCapacityUtil.mapCapacity(CollectionsKt.collectionSizeOrDefault(themes, 10));
        int i = capacity < 16 ? 16 : capacity;
        Map map = new LinkedHashMap(i);
        // The names in this list are all distinct, so each preset gets its own entry. A repeated
        // name would keep its first position but take the later icon, as LinkedHashMap does on
        // re-insertion.
        for (ThemePreset preset : (List<ThemePreset>) themes) {
            map.put(preset.name, preset.iconRes);
        }
    }
}
