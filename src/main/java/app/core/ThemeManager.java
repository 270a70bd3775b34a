/*
 * Keeps a process-wide registry of selectable themes, keyed by theme name: style, color,
 * overlay-drawable and label resource ids, display labels for custom packs, and an ordered list of
 * names for display. The static initializer fills the maps from a native table, falls back to a
 * built-in set when that yields nothing, and then layers the presets on top. Each lookup reads the
 * saved name from the theme preferences file and passes it through resolveTheme. That step may
 * register a matching installed pack, turns the name into a registered key through aliases and
 * normalized matching, and writes the corrected name back. saveTheme stores canonical names, and
 * registerCustomThemes adds packs and re-sorts the name list.
 */
package app.core;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import com.renmerix.mooda.tv.R;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Declared abstract and holds only static members, so callers use it through the class itself.
 */
public abstract class ThemeManager {
    /**
     * Theme name to style resource id, in registration order; its key set is what resolveTheme and
     * canonicalThemeName treat as the registered themes.
     */
    public static final LinkedHashMap<String, Integer> styles;
    /**
     * Theme name to color resource id, read by getThemeColor.
     */
    public static final LinkedHashMap<String, Integer> colors;
    /**
     * Theme name to overlay drawable id, the last lookup step in getOverlayBackground.
     */
    public static final LinkedHashMap<String, Integer> overlays;
    /**
     * Theme name to string resource id for the display label; built-in colors that
     * getThemeLabelRes does not know have no entry here.
     */
    public static final LinkedHashMap<String, Integer> labels;
    /**
     * Display text for packs added through registerCustomThemes; having a key here also makes
     * getOverlayBackground return the dynamic overlay and places the name last in sortThemeNames.
     */
    public static final LinkedHashMap<String, String> customLabels;
    /**
     * Names in display order; sortThemeNames clears and refills this same list object.
     */
    public static final ArrayList<String> themeNames;

    /**
     * Tries the label string resource first, then the custom pack label, then the raw name; e.g. a
     * registered pack "Neon" labelled "Neon Glow" shows "Neon Glow", while an unregistered "Foo"
     * comes back as "Foo".
     */
    public static String getThemeLabel(Context context, String str) {
        String str2;
        Integer num = labels.get(str);
        if (num == null || (str2 = context.getString(num.intValue())) == null) {
            str2 = customLabels.get(str);
        }
        return str2 == null ? str : str2;
    }

    /**
     * Goes through resolveTheme, so reading the saved theme can also register a pack and rewrite
     * the stored preference.
     */
    public static String getSavedTheme(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MoodaThemePrefs", Context.MODE_PRIVATE);
        return resolveTheme(context, sharedPreferences);
    }

    /**
     * setTheme only affects views inflated afterwards, so this has to run before the activity sets
     * its layout.
     */
    public static void applyTheme(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("MoodaThemePrefs", Context.MODE_PRIVATE);
        Integer i = styles.get(resolveTheme(activity, sharedPreferences));
        // The Orange style is the fallback when the resolved name has no style, which happens when
        // styles is empty because canonicalThemeName then still returns "Orange".
        activity.setTheme(i != null ? i.intValue() : R.style.Theme_MoodaTv_Orange);
    }

    public static String resolveTheme(Context context, SharedPreferences sharedPreferences) {
        // Nothing saved yet means "Orange".
        String string = sharedPreferences.getString("selected_theme", "Orange");
        if (string == null) {
            string = "Orange";
        }
        // Only a name that is not registered triggers the installed-pack lookup, so the common
        // path does no pack I/O.
        if (!styles.containsKey(string)) {
            // Unknown name: try to register a matching installed theme pack.
            String resolveKey = ThemePackManager.resolveKey(context, string);
            // A null key means no installed pack matches, and the pack step is skipped.
            Pack loadInstalledTheme = resolveKey == null ? null : ThemePackManager.loadInstalledTheme(context, resolveKey);
            if (loadInstalledTheme != null) {
                // The pack is kept only when its own name equals the saved string exactly; a pack
                // found through a looser key match is dropped rather than registered under a
                // different name.
                if (!Intrinsics.areEqual(loadInstalledTheme.name, string)) {
                    loadInstalledTheme = null;
                }
                if (loadInstalledTheme != null) {
                    // Once registered the name is in styles, so canonicalThemeName below returns
                    // it unchanged instead of mapping it to an alias or the default.
                    registerCustomThemes(Collections.singletonList(loadInstalledTheme));
                }
            }
        }
        // Example: a saved "theme-blue" with no matching pack normalizes to "themeblue", maps to
        // "Blue", and "Blue" is written back, so later calls find it in styles at once.
        String canonicalThemeName = canonicalThemeName(string);
        if (!string.equals(canonicalThemeName)) {
            sharedPreferences.edit().putString("selected_theme", canonicalThemeName).apply();
        }
        return canonicalThemeName;
    }

    public static int getThemeColor(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MoodaThemePrefs", Context.MODE_PRIVATE);
        Integer num = colors.get(resolveTheme(context, sharedPreferences));
        // Orange's color is the fallback when the resolved name has no color entry.
        return num != null ? num.intValue() : R.color.theme_orange;
    }

    public static int getOverlayBackground(Context context) {
        // Custom packs always use the dynamic overlay, whatever the current theme attributes say.
        if (customLabels.containsKey(getSavedTheme(context))) {
            return R.drawable.bg_themed_overlay_dynamic;
        }
        TypedValue typedValue = new TypedValue();
        // Resolves the overlay attribute through the activity theme, following references; a
        // resourceId of 0 means the value did not come from a resource, so the code falls through
        // to the map.
        if (context.getTheme().resolveAttribute(ThemeAttributes.overlayBackground, typedValue, true)) {
            int i = typedValue.resourceId;
            if (i != 0) {
                return i;
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("MoodaThemePrefs", Context.MODE_PRIVATE);
        // Resolves the saved name again; the map entry, or failing that the dynamic overlay, is
        // the result.
        Integer num = overlays.get(resolveTheme(context, sharedPreferences));
        return num != null ? num.intValue() : R.drawable.bg_themed_overlay_dynamic;
    }

    public static String normalizeKey(String str) {
        // Null, empty and whitespace-only input all give "", so callers can compare keys without a
        // null check.
        if (str == null || StringsKt.isBlank(str)) {
            return "";
        }
        // Strip diacritics, lowercase, then drop everything but letters and digits.
        String normalize = Normalizer.normalize(str, Normalizer.Form.NFD);
        String replace = new Regex("\\p{M}+").replace(normalize, "");
        String lowerCase = replace.toLowerCase(Locale.ROOT);
        // Only ASCII letters and digits remain, so "Theme_Ice-Grey" ends up as "themeicegrey"; a
        // letter with no ASCII base after decomposition is dropped entirely.
        return new Regex("[^a-z0-9]+").replace(lowerCase, "");
    }

    /**
     * Maps an exact theme name to its label string resource; any name not matched, including the
     * built-in colors missing from the table, returns color_orange, which loadBuiltInThemes treats
     * as "no label".
     */
    public static int getThemeLabelRes(String str) {
        String normLower;
        try {
            if (StringsKt.startsWith(str, "Theme", false)) {
                int underscore = str.indexOf("_", 6);
                normLower = (underscore == -1 ? str : str.substring(underscore + 1, str.length())).toLowerCase(Locale.ROOT);
            } else {
                normLower = str.toLowerCase(Locale.ROOT);
            }
            // Team names are compared before the color table, and all comparisons are exact and
            // case-sensitive; "galatasaray" in lower case falls through to the default.
            if (str.equals("Galatasaray")) {
                return R.string.theme_galatasaray;
            }
            if (str.equals("Fenerbahce")) {
                return R.string.theme_fenerbahce;
            }
            if (str.equals("Besiktas")) {
                return R.string.theme_besiktas;
            }
            if (str.equals("Trabzonspor")) {
                return R.string.theme_trabzonspor;
            }
            if (str.equals("Bursaspor")) {
                return R.string.theme_bursaspor;
            }
            if (str.equals("Turkiye")) {
                return R.string.theme_turkiye;
            }
            if (str.equals("Arnavutluk")) {
                return R.string.theme_arnavutluk;
            }
            // The color table is rebuilt on every call; a name missing from it gives null and so
            // color_orange on the next line.
            Integer num = (Integer) MapsKt.mapOf(new Pair[]{new Pair("Orange", Integer.valueOf(R.string.color_orange)), new Pair("Red", Integer.valueOf(R.string.color_red)), new Pair("Burgundy", Integer.valueOf(R.string.color_burgundy)), new Pair("Blue", Integer.valueOf(R.string.color_blue)), new Pair("Green", Integer.valueOf(R.string.color_green)), new Pair("Yellow", Integer.valueOf(R.string.color_yellow)), new Pair("MatteBlack", Integer.valueOf(R.string.color_matte_black)), new Pair("CoolGray", Integer.valueOf(R.string.color_cool_gray)), new Pair("Fume", Integer.valueOf(R.string.color_fume)), new Pair("Titan", Integer.valueOf(R.string.color_titan)), new Pair("Smoke", Integer.valueOf(R.string.color_smoke)), new Pair("IceGray", Integer.valueOf(R.string.color_ice_gray)), new Pair("NightBlue", Integer.valueOf(R.string.color_night_blue)), new Pair("Petrol", Integer.valueOf(R.string.color_petrol))}).get(str);
            return num == null ? R.string.color_orange : num.intValue();
        } catch (Exception unused) {
            return R.string.color_orange;
        }
    }

    /**
     * Maps any spelling to a registered theme name, trying in order: the trimmed exact name, a
     * fixed alias table, a registered name with the same normalized key, and a default.
     */
    public static String canonicalThemeName(String str) {
        // Trimming lets " Blue " hit the exact-name check; null is treated as "".
        String obj2 = str != null ? StringsKt.trim((CharSequence) str).toString() : null;
        if (obj2 == null) {
            obj2 = "";
        }
        // An exact registered name wins before any normalization, so a custom pack name is kept as
        // written.
        if (obj2.length() > 0 && styles.containsKey(obj2)) {
            return obj2;
        }
        // Every alias key below is in normalized form, so case, spacing, punctuation and accents
        // in the input make no difference.
        String normalizeKey2 = normalizeKey(obj2);
        String defaultTheme = "Orange";
        // Known aliases (prefixed, alternate spellings, other languages) for theme names.
        String alias;
        // Several keys lead to the same theme, e.g. "icegray", "icegrey", "themeicegray" and
        // "themeicegrey" all give "IceGray"; a "theme" prefix is matched through its own separate
        // keys.
        switch (normalizeKey2) {
            case "themematteblack":
                alias = "MatteBlack";
                break;
            case "themelightgreen":
                alias = "LightGreen";
                break;
            case "bursaspor":
                alias = "Bursaspor";
                break;
            case "montenegro":
                alias = "Karadag";
                break;
            case "macedonia":
                alias = "Makedonya";
                break;
            case "bosnia":
                alias = "Bosna";
                break;
            case "bulgaria":
                alias = "Bulgaristan";
                break;
            case "themecrimson":
                alias = "Crimson";
                break;
            case "indigo":
                alias = "Indigo";
                break;
            case "burgundy":
                alias = "Burgundy";
                break;
            case "kroatien":
                alias = "Hirvatistan";
                break;
            case "orange":
                alias = "Orange";
                break;
            case "petrol":
                alias = "Petrol";
                break;
            case "purple":
                alias = "Purple";
                break;
            case "turkiye":
                alias = "Turkiye";
                break;
            case "karadag":
                alias = "Karadag";
                break;
            case "albania":
                alias = "Arnavutluk";
                break;
            case "almanya":
                alias = "Almanya";
                break;
            case "serbia":
                alias = "Sirbistan";
                break;
            case "turkey":
                alias = "Turkiye";
                break;
            case "ungarn":
                alias = "Macaristan";
                break;
            case "deeporange":
                alias = "DeepOrange";
                break;
            case "bulgaristan":
                alias = "Bulgaristan";
                break;
            case "deutschland":
                alias = "Almanya";
                break;
            case "deeppurple":
                alias = "DeepPurple";
                break;
            case "bosniaherzegovina":
                alias = "Bosna";
                break;
            case "yellow":
                alias = "Yellow";
                break;
            case "themeicegray":
                alias = "IceGray";
                break;
            case "themeicegrey":
                alias = "IceGray";
                break;
            case "austria":
                alias = "Avusturya";
                break;
            case "coolgray":
                alias = "CoolGray";
                break;
            case "coolgrey":
                alias = "CoolGray";
                break;
            case "hollanda":
                alias = "Hollanda";
                break;
            case "bluegray":
                alias = "BlueGrey";
                break;
            case "bluegrey":
                alias = "BlueGrey";
                break;
            case "niederlande":
                alias = "Hollanda";
                break;
            case "bosnahersek":
                alias = "Bosna";
                break;
            case "matteblack":
                alias = "MatteBlack";
                break;
            case "bayernmunih":
                alias = "BayernMunih";
                break;
            case "lightgreen":
                alias = "LightGreen";
                break;
            case "bayernmunchen":
                alias = "BayernMunih";
                break;
            case "germany":
                alias = "Almanya";
                break;
            case "red":
                alias = "Red";
                break;
            case "blue":
                alias = "Blue";
                break;
            case "cyan":
                alias = "Cyan";
                break;
            case "fume":
                alias = "Fume";
                break;
            case "gold":
                alias = "Gold";
                break;
            case "lime":
                alias = "Lime";
                break;
            case "pink":
                alias = "Pink";
                break;
            case "teal":
                alias = "Teal";
                break;
            case "themeblue":
                alias = "Blue";
                break;
            case "themecyan":
                alias = "Cyan";
                break;
            case "themefume":
                alias = "Fume";
                break;
            case "themegold":
                alias = "Gold";
                break;
            case "themelime":
                alias = "Lime";
                break;
            case "themepink":
                alias = "Pink";
                break;
            case "themeteal":
                alias = "Teal";
                break;
            case "galatasaray":
                alias = "Galatasaray";
                break;
            case "amber":
                alias = "Amber";
                break;
            case "bordo":
                alias = "Burgundy";
                break;
            case "bosna":
                alias = "Bosna";
                break;
            case "brown":
                alias = "Brown";
                break;
            case "green":
                alias = "Green";
                break;
            case "smoke":
                alias = "Smoke";
                break;
            case "titan":
                alias = "Titan";
                break;
            case "themeindigo":
                alias = "Indigo";
                break;
            case "avusturya":
                alias = "Avusturya";
                break;
            case "bayernmunich":
                alias = "BayernMunih";
                break;
            case "themeorange":
                alias = "Orange";
                break;
            case "themepetrol":
                alias = "Petrol";
                break;
            case "themepurple":
                alias = "Purple";
                break;
            case "arnavutluk":
                alias = "Arnavutluk";
                break;
            case "fenerbahce":
                alias = "Fenerbahce";
                break;
            case "themeamber":
                alias = "Amber";
                break;
            case "themebrown":
                alias = "Brown";
                break;
            case "themegreen":
                alias = "Green";
                break;
            case "themesmoke":
                alias = "Smoke";
                break;
            case "themetitan":
                alias = "Titan";
                break;
            case "themeyellow":
                alias = "Yellow";
                break;
            case "lightblue":
                alias = "LightBlue";
                break;
            case "trabzonspor":
                alias = "Trabzonspor";
                break;
            case "themeburgundy":
                alias = "Burgundy";
                break;
            case "rumanien":
                alias = "Romanya";
                break;
            case "macaristan":
                alias = "Macaristan";
                break;
            case "themelightblue":
                alias = "LightBlue";
                break;
            case "switzerland":
                alias = "Isvicre";
                break;
            case "crimson":
                alias = "Crimson";
                break;
            case "croatia":
                alias = "Hirvatistan";
                break;
            case "northmacedonia":
                alias = "Makedonya";
                break;
            case "osterreich":
                alias = "Avusturya";
                break;
            case "themered":
                alias = "Red";
                break;
            case "bulgarien":
                alias = "Bulgaristan";
                break;
            case "hungary":
                alias = "Macaristan";
                break;
            case "makedonya":
                alias = "Makedonya";
                break;
            case "nightblue":
                alias = "NightBlue";
                break;
            case "romania":
                alias = "Romanya";
                break;
            case "romanya":
                alias = "Romanya";
                break;
            case "themecoolgray":
                alias = "CoolGray";
                break;
            case "themecoolgrey":
                alias = "CoolGray";
                break;
            case "themebluegray":
                alias = "BlueGrey";
                break;
            case "themebluegrey":
                alias = "BlueGrey";
                break;
            case "themenightblue":
                alias = "NightBlue";
                break;
            case "icegray":
                alias = "IceGray";
                break;
            case "icegrey":
                alias = "IceGray";
                break;
            case "netherlands":
                alias = "Hollanda";
                break;
            case "themedeeporange":
                alias = "DeepOrange";
                break;
            case "themedeeppurple":
                alias = "DeepPurple";
                break;
            case "besiktas":
                alias = "Besiktas";
                break;
            case "hirvatistan":
                alias = "Hirvatistan";
                break;
            case "sirbistan":
                alias = "Sirbistan";
                break;
            case "schweiz":
                alias = "Isvicre";
                break;
            case "isvicre":
                alias = "Isvicre";
                break;
            default:
                alias = null;
                break;
        }
        // An alias counts only if that theme is registered; otherwise the search goes on to the
        // normalized scan.
        if (alias != null && styles.containsKey(alias)) {
            return alias;
        }
        // Otherwise match a registered theme by its normalized name.
        String match = null;
        // Scans in registration order and takes the first name whose normalized form matches; e.g.
        // input "neon-glow" finds a registered "Neon Glow". Empty input can only match a name that
        // also normalizes to "".
        for (String name : styles.keySet()) {
            if (normalizeKey(name).equals(normalizeKey2)) {
                match = name;
                break;
            }
        }
        if (match != null) {
            return match;
        }
        // The default is "Orange" unless Orange is not registered, in which case it is the first
        // registered name; with nothing registered "Orange" is still returned.
        if (!styles.containsKey("Orange")) {
            Iterator<String> keys = styles.keySet().iterator();
            if (keys.hasNext()) {
                String first = keys.next();
                if (first != null) {
                    defaultTheme = first;
                }
            }
        }
        return defaultTheme;
    }

    /**
     * Stores the canonical name, not the raw input. Unlike resolveTheme it does not look up
     * installed packs, so an unregistered pack name is saved as an alias, a normalized match or
     * the default.
     */
    public static void saveTheme(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MoodaThemePrefs", Context.MODE_PRIVATE);
        String canonicalThemeName = canonicalThemeName(str);
        sharedPreferences.edit().putString("selected_theme", canonicalThemeName).apply();
        // The same canonical name is mirrored under "accent" in a second preferences file.
        context.getSharedPreferences("tv_appearance", Context.MODE_PRIVATE).edit().putString("accent", canonicalThemeName).apply();
    }

    /**
     * Adds packs to the registry and then re-sorts themeNames; the call to sortThemeNames runs
     * even when nothing was added.
     */
    public static void registerCustomThemes(List<Pack> list) {
        for (Pack pack : list) {
            // A pack named "Default" is always skipped.
            if (!Intrinsics.areEqual(pack.name, "Default")) {
                // A pack already registered as custom only has its label replaced; its style,
                // color and overlay stay as first registered.
                if (customLabels.containsKey(pack.name)) {
                    customLabels.put(pack.name, pack.label);
                } else if (!styles.containsKey(pack.name)) {
                    ChannelEntry channelEntry = TeamThemes.THEMES_BY_KEY.get(pack.name);
                    // A matching team-theme entry supplies style and color; any other pack gets
                    // the Purple style and color.
                    styles.put(pack.name, Integer.valueOf(channelEntry != null ? channelEntry.style : R.style.Theme_MoodaTv_Purple));
                    colors.put(pack.name, Integer.valueOf(channelEntry != null ? channelEntry.color : R.color.theme_purple));
                    overlays.put(pack.name, Integer.valueOf(R.drawable.bg_themed_overlay_dynamic));
                    customLabels.put(pack.name, pack.label);
                    // Guards against a second copy in themeNames, since names can already be
                    // listed without a style entry.
                    if (!themeNames.contains(pack.name)) {
                        themeNames.add(pack.name);
                    }
                }
            }
        }
        sortThemeNames();
    }

    public static void loadBuiltInThemes() {
        // Does nothing once any style is registered, so repeated calls cannot duplicate entries.
        if (!styles.isEmpty()) {
            return;
        }
        List<Triple> colorThemes = CollectionsKt.listOf(new Triple[]{new Triple("Orange", Integer.valueOf(R.style.Theme_MoodaTv_Orange), Integer.valueOf(R.color.theme_orange)), new Triple("Red", Integer.valueOf(R.style.Theme_MoodaTv_Red), Integer.valueOf(R.color.theme_red)), new Triple("Blue", Integer.valueOf(R.style.Theme_MoodaTv_Blue), Integer.valueOf(R.color.theme_blue)), new Triple("Green", Integer.valueOf(R.style.Theme_MoodaTv_Green), Integer.valueOf(R.color.theme_green)), new Triple("Amber", Integer.valueOf(R.style.Theme_MoodaTv_Amber), Integer.valueOf(R.color.theme_amber)), new Triple("Yellow", Integer.valueOf(R.style.Theme_MoodaTv_Yellow), Integer.valueOf(R.color.theme_yellow)), new Triple("Purple", Integer.valueOf(R.style.Theme_MoodaTv_Purple), Integer.valueOf(R.color.theme_purple)), new Triple("Pink", Integer.valueOf(R.style.Theme_MoodaTv_Pink), Integer.valueOf(R.color.theme_pink)), new Triple("Cyan", Integer.valueOf(R.style.Theme_MoodaTv_Cyan), Integer.valueOf(R.color.theme_cyan)), new Triple("Teal", Integer.valueOf(R.style.Theme_MoodaTv_Teal), Integer.valueOf(R.color.theme_teal)), new Triple("Indigo", Integer.valueOf(R.style.Theme_MoodaTv_Indigo), Integer.valueOf(R.color.theme_indigo)), new Triple("DeepOrange", Integer.valueOf(R.style.Theme_MoodaTv_DeepOrange), Integer.valueOf(R.color.theme_deep_orange)), new Triple("DeepPurple", Integer.valueOf(R.style.Theme_MoodaTv_DeepPurple), Integer.valueOf(R.color.theme_deep_purple)), new Triple("LightBlue", Integer.valueOf(R.style.Theme_MoodaTv_LightBlue), Integer.valueOf(R.color.theme_light_blue)), new Triple("LightGreen", Integer.valueOf(R.style.Theme_MoodaTv_LightGreen), Integer.valueOf(R.color.theme_light_green)), new Triple("Lime", Integer.valueOf(R.style.Theme_MoodaTv_Lime), Integer.valueOf(R.color.theme_lime)), new Triple("Brown", Integer.valueOf(R.style.Theme_MoodaTv_Brown), Integer.valueOf(R.color.theme_brown)), new Triple("BlueGrey", Integer.valueOf(R.style.Theme_MoodaTv_BlueGrey), Integer.valueOf(R.color.theme_blue_grey)), new Triple("Crimson", Integer.valueOf(R.style.Theme_MoodaTv_Crimson), Integer.valueOf(R.color.theme_crimson)), new Triple("Burgundy", Integer.valueOf(R.style.Theme_MoodaTv_Burgundy), Integer.valueOf(R.color.theme_burgundy)), new Triple("Gold", Integer.valueOf(R.style.Theme_MoodaTv_Gold), Integer.valueOf(R.color.theme_gold)), new Triple("MatteBlack", Integer.valueOf(R.style.Theme_MoodaTv_MatteBlack), Integer.valueOf(R.color.theme_matte_black_secondary)), new Triple("CoolGray", Integer.valueOf(R.style.Theme_MoodaTv_CoolGray), Integer.valueOf(R.color.theme_cool_gray)), new Triple("Fume", Integer.valueOf(R.style.Theme_MoodaTv_Fume), Integer.valueOf(R.color.theme_fume_secondary)), new Triple("Titan", Integer.valueOf(R.style.Theme_MoodaTv_Titan), Integer.valueOf(R.color.theme_titan_secondary)), new Triple("Smoke", Integer.valueOf(R.style.Theme_MoodaTv_Smoke), Integer.valueOf(R.color.theme_smoke)), new Triple("IceGray", Integer.valueOf(R.style.Theme_MoodaTv_IceGray), Integer.valueOf(R.color.theme_ice_gray)), new Triple("NightBlue", Integer.valueOf(R.style.Theme_MoodaTv_NightBlue), Integer.valueOf(R.color.theme_night_blue_secondary)), new Triple("Petrol", Integer.valueOf(R.style.Theme_MoodaTv_Petrol), Integer.valueOf(R.color.theme_petrol_secondary))});
        List<Triple> teamThemes = CollectionsKt.listOf(new Triple[]{new Triple("Galatasaray", Integer.valueOf(R.style.Theme_MoodaTv_Galatasaray), Integer.valueOf(R.color.theme_galatasaray_primary)), new Triple("Fenerbahce", Integer.valueOf(R.style.Theme_MoodaTv_Fenerbahce), Integer.valueOf(R.color.theme_fenerbahce_primary)), new Triple("Besiktas", Integer.valueOf(R.style.Theme_MoodaTv_Besiktas), Integer.valueOf(R.color.theme_besiktas_primary)), new Triple("Trabzonspor", Integer.valueOf(R.style.Theme_MoodaTv_Trabzonspor), Integer.valueOf(R.color.theme_trabzonspor_primary)), new Triple("Bursaspor", Integer.valueOf(R.style.Theme_MoodaTv_Bursaspor), Integer.valueOf(R.color.theme_bursaspor_primary)), new Triple("Turkiye", Integer.valueOf(R.style.Theme_MoodaTv_Turkiye), Integer.valueOf(R.color.theme_turkiye_primary)), new Triple("Arnavutluk", Integer.valueOf(R.style.Theme_MoodaTv_Arnavutluk), Integer.valueOf(R.color.theme_arnavutluk_primary))});
        // themeNames may already hold names from a native table whose style lookups all failed, so
        // it is cleared before the built-in names are added.
        themeNames.clear();
        for (Triple theme : colorThemes) {
            String name = (String) theme.getFirst();
            int style = ((Number) theme.getSecond()).intValue();
            int color = ((Number) theme.getThird()).intValue();
            themeNames.add(name);
            styles.put(name, Integer.valueOf(style));
            colors.put(name, Integer.valueOf(color));
            // Goes through getThemeLabelRes. Built-in colors outside its table get no entry here,
            // so getThemeLabel shows their own name.
            int labelRes = getThemeLabelRes(name);
            // Example: "Amber" is not in getThemeLabelRes's table and gets color_orange back, so
            // it gets no label; "Orange" is the one name whose real label is that id.
            if (labelRes != R.string.color_orange || name.equals("Orange")) {
                labels.put(name, Integer.valueOf(labelRes));
            }
            // Every color theme uses the dynamic overlay; only team themes get dedicated
            // drawables.
            overlays.put(name, Integer.valueOf(R.drawable.bg_themed_overlay_dynamic));
        }
        for (Triple theme : teamThemes) {
            String name = (String) theme.getFirst();
            int style = ((Number) theme.getSecond()).intValue();
            int color = ((Number) theme.getThird()).intValue();
            themeNames.add(name);
            styles.put(name, Integer.valueOf(style));
            colors.put(name, Integer.valueOf(color));
            // Every team name has its own branch in getThemeLabelRes, so each gets a real label.
            labels.put(name, Integer.valueOf(getThemeLabelRes(name)));
            // Each of the seven team names has its own overlay drawable; the last branch covers
            // any other name.
            overlays.put(name, Integer.valueOf(name.equals("Galatasaray") ? R.drawable.bg_galatasaray_overlay : name.equals("Fenerbahce") ? R.drawable.bg_fenerbahce_overlay : name.equals("Besiktas") ? R.drawable.bg_besiktas_overlay : name.equals("Trabzonspor") ? R.drawable.bg_trabzonspor_overlay : name.equals("Bursaspor") ? R.drawable.bg_bursaspor_overlay : name.equals("Turkiye") ? R.drawable.bg_turkiye_overlay : name.equals("Arnavutluk") ? R.drawable.bg_arnavutluk_overlay : R.drawable.gradient_overlay_dark));
        }
    }

    // Orders theme names: colors, unknown themes, neutrals, teams and presets, then custom packs.
    public static void sortThemeNames() {
        List<String> colorOrder = CollectionsKt.listOf(new String[]{"Red", "Crimson", "Burgundy", "DeepOrange", "Orange", "Brown", "Amber", "Gold", "Yellow", "Lime", "LightGreen", "Green", "Teal", "Petrol", "Cyan", "LightBlue", "Blue", "NightBlue", "Indigo", "DeepPurple", "Purple", "Pink"});
        List<String> neutralOrder = CollectionsKt.listOf(new String[]{"MatteBlack", "CoolGray", "Fume", "Titan", "Smoke", "BlueGrey", "IceGray"});
        List<String> teamOrder = CollectionsKt.listOf(new String[]{"Galatasaray", "Fenerbahce", "Besiktas", "Trabzonspor", "Bursaspor", "Turkiye", "Arnavutluk"});
        // Preset names are grouped with the teams, teams first.
        List<ThemePreset> presets = ThemePresets.themes;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(presets, 10));
        Iterator it = presets.iterator();
        while (it.hasNext()) {
            arrayList.add(((ThemePreset) it.next()).name);
        }
        List concat = CollectionsKt.plus(teamOrder, arrayList);
        List keyList = CollectionsKt.toList(customLabels.keySet());
        // Union of every name that has a fixed place; a theme in none of these groups counts as
        // unknown and is placed right after the colors.
        Set set = CollectionsKt.toSet(CollectionsKt.plus(CollectionsKt.plus(CollectionsKt.plus(colorOrder, neutralOrder), concat), keyList));
        ArrayList arrayList2 = new ArrayList();
        // Colors follow colorOrder, and only those present in themeNames are kept; missing ones
        // leave no gap.
        Iterator it2 = colorOrder.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            Object next = it2.next();
            if (themeNames.contains((String) next)) {
                arrayList2.add(next);
            }
        }
        ArrayList arrayList3 = new ArrayList();
        // Unknown names keep their current relative order from themeNames.
        Iterator it3 = themeNames.iterator();
        while (true) {
            if (!it3.hasNext()) {
                break;
            }
            Object next2 = it3.next();
            if (!set.contains((String) next2)) {
                arrayList3.add(next2);
            }
        }
        List concat3 = CollectionsKt.plus(arrayList2, arrayList3);
        ArrayList arrayList4 = new ArrayList();
        Iterator it4 = neutralOrder.iterator();
        while (true) {
            if (!it4.hasNext()) {
                break;
            }
            Object next3 = it4.next();
            if (themeNames.contains((String) next3)) {
                arrayList4.add(next3);
            }
        }
        // Neutrals follow the colors and unknown names, again only those present.
        List concat4 = CollectionsKt.plus(concat3, arrayList4);
        ArrayList arrayList5 = new ArrayList();
        Iterator it5 = concat.iterator();
        while (true) {
            if (!it5.hasNext()) {
                break;
            }
            Object next4 = it5.next();
            if (themeNames.contains((String) next4)) {
                arrayList5.add(next4);
            }
        }
        // Team names, then preset names, only those present.
        List concat5 = CollectionsKt.plus(concat4, arrayList5);
        ArrayList arrayList6 = new ArrayList();
        // Custom pack names come last, in the order they were first added to customLabels.
        Iterator it6 = keyList.iterator();
        while (true) {
            if (!it6.hasNext()) {
                break;
            }
            Object next5 = it6.next();
            if (themeNames.contains((String) next5)) {
                arrayList6.add(next5);
            }
        }
        // A name that belongs to more than one group is added once for each group.
        List concat6 = CollectionsKt.plus(concat5, arrayList6);
        List<String> list2 = themeNames;
        // Refills the existing list rather than assigning a new one; the field is final and other
        // holders of the reference see the new order.
        list2.clear();
        list2.addAll(concat6);
    }

    static {
        // All six collections exist before any loading, since loadBuiltInThemes and the native
        // loop write into them.
        LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();
        styles = linkedHashMap;
        LinkedHashMap<String, Integer> linkedHashMap2 = new LinkedHashMap<>();
        colors = linkedHashMap2;
        LinkedHashMap<String, Integer> linkedHashMap3 = new LinkedHashMap<>();
        overlays = linkedHashMap3;
        LinkedHashMap<String, Integer> linkedHashMap4 = new LinkedHashMap<>();
        labels = linkedHashMap4;
        LinkedHashMap<String, String> linkedHashMap5 = new LinkedHashMap<>();
        customLabels = linkedHashMap5;
        ArrayList<String> arrayList = new ArrayList<>();
        themeNames = arrayList;
        // Theme table comes from native code; resource ids are looked up by name.
        try {
            // A count of zero or less falls back to the built-in set.
            int themeCount = NativeUtils.INSTANCE.getThemeCount();
            if (themeCount > 0) {
                int i = 0;
                while (i < themeCount) {
                    int i2 = i + 1;
                    String themeName = NativeUtils.INSTANCE.getThemeName(i);
                    String themeStyleName = NativeUtils.INSTANCE.getThemeStyleName(i);
                    String themeColorName = NativeUtils.INSTANCE.getThemeColorName(i);
                    String themeOverlayName = NativeUtils.INSTANCE.getThemeOverlayName(i);
                    String themeStringResName = NativeUtils.INSTANCE.getThemeStringResName(i);
                    // The name is listed even if every resource lookup below fails for it.
                    arrayList.add(themeName);
                    try {
                        // Resource ids are read by field name from the generated R classes; a
                        // missing field leaves only that map without an entry, and the loop goes
                        // on.
                        linkedHashMap.put(themeName, Integer.valueOf(R.style.class.getField(themeStyleName).getInt(null)));
                    } catch (Exception unused) {
                    }
                    try {
                        linkedHashMap2.put(themeName, Integer.valueOf(R.color.class.getField(themeColorName).getInt(null)));
                    } catch (Exception unused2) {
                    }
                    try {
                        linkedHashMap3.put(themeName, Integer.valueOf(R.drawable.class.getField(themeOverlayName).getInt(null)));
                    } catch (Exception unused3) {
                    }
                    try {
                        linkedHashMap4.put(themeName, Integer.valueOf(R.string.class.getField(themeStringResName).getInt(null)));
                    } catch (Exception unused4) {
                    }
                    i = i2;
                }
            } else {
                loadBuiltInThemes();
            }
        } catch (Throwable unused5) {
            loadBuiltInThemes();
        }
        // The native table can finish with no style at all when every lookup failed; the built-in
        // set is loaded in that case too.
        if (styles.isEmpty()) {
            loadBuiltInThemes();
        }
        // Presets are added after either source and overwrite any entries with the same name, and
        // each name is listed once. Nothing here sorts themeNames; the order stays as registered
        // until registerCustomThemes runs.
        for (ThemePreset themePreset : ThemePresets.themes) {
            styles.put(themePreset.name, themePreset.style);
            colors.put(themePreset.name, themePreset.color);
            overlays.put(themePreset.name, themePreset.overlay);
            labels.put(themePreset.name, themePreset.label);
            if (!themeNames.contains(themePreset.name)) {
                themeNames.add(themePreset.name);
            }
        }
    }
}
