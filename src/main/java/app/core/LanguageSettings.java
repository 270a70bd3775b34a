/*
 * Stores the app's UI language as a short code under "selected_language" in the
 * "MoodaLanguagePrefs" preferences and turns it into a Locale. readLanguageCode resolves the code
 * that getCurrentLanguageName and applyLocale both start from, so a missing or blank stored value
 * falls back the same way in both. getCurrentLanguageName maps the code back to a display name
 * through LANGUAGES, and applyLocale builds a context configured for that code.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class LanguageSettings {
    /**
     * Maps display name to language code; linkedMapOf keeps the listed order, which is the order
     * that lookups by code walk through.
     */
    public static final LinkedHashMap<String, String> LANGUAGES;

    static {
        LANGUAGES = MapsKt.linkedMapOf(new Pair("Türkçe", "tr"), new Pair("Deutsch", "de"), new Pair("English", "en"), new Pair("Français", "fr"), new Pair("Italiano", "it"), new Pair("Nederlands", "nl"), new Pair("Shqip", "sq"), new Pair("Српски", "sr"), new Pair("العربية", "ar"), new Pair("Български", "bg"), new Pair("Русский", "ru"), new Pair("Español", "es"));
    }

    public static final String getCurrentLanguageName(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; every method here uses the same file and mode.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MoodaLanguagePrefs", 0);
        String code = LanguageSettings.readLanguageCode(sharedPreferences);
        // The map is keyed by name, so finding a name by its code takes a linear scan of the
        // entries.
        Iterator iterator = LANGUAGES.entrySet().iterator();
        Map.Entry match = null;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            if (ObjectUtils.equal(entry.getValue(), code)) {
                match = entry;
                break;
            }
        }
        String name = match != null ? (String)match.getKey() : null;
        // A code with no entry, such as a stored "pt", shows as English.
        if (name == null) {
            name = "English";
        }
        return name;
    }

    /**
     * Stores the code of the named language, which applyLocale and getCurrentLanguageName then
     * read; a name missing from LANGUAGES stores nothing.
     */
    public static final void setCurrentLanguageName(String name, Context context) {
        String code = (String) LANGUAGES.get(name);
        if (code != null) {
            context.getSharedPreferences("MoodaLanguagePrefs", 0).edit().putString("selected_language", code).apply();
        }
    }

    public static final Context applyLocale(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MoodaLanguagePrefs", 0);
        String code = LanguageSettings.readLanguageCode(sharedPreferences);
        Locale locale;
        // A hyphenated code like "pt-BR" becomes language "pt" with country "BR"; any later parts
        // are ignored.
        if (StringUtils2.contains(code, "-", false)) {
            List parts = StringUtils2.split(code, new char[]{'-'});
            locale = new Locale((String)parts.get(0), (String)parts.get(1));
        } else {
            locale = new Locale(code);
        }
        // Also changes the process-wide default locale, so it affects formatting outside the
        // returned context.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Layout direction follows the locale, so "ar" yields right-to-left layouts.
        configuration.setLayoutDirection(locale);
        // Callers must use the returned context for its resources to reflect the new locale.
        return context.createConfigurationContext(configuration);
    }

    public static final String readLanguageCode(SharedPreferences sharedPreferences) {
        String stored = sharedPreferences.getString("selected_language", null);
        // An empty or whitespace-only stored value counts as unset.
        if (stored != null && !StringUtils3.isBlank(stored)) {
            return stored;
        }
        // Only the language of the system's first locale counts, so a device set to "de-AT" yields
        // "de".
        String language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        String supported = null;
        if (LANGUAGES.values().contains(language)) {
            supported = language;
        }
        // A system language outside LANGUAGES, such as "ja", falls back to "en".
        return supported == null ? "en" : supported;
    }
}
