/*
 * Exercises LanguageSettings, which keeps a language code in the "MoodaLanguagePrefs" preferences
 * under "selected_language" and maps it to a display name. applyLocale returns a context whose
 * configuration carries that code as its locale. The second test writes the preference directly,
 * so the stored code need not be one the name lookup offers.
 */
package app.core

import android.app.Application
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The language setting: kept by code, shown by name, applied as the locale. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LanguageSettingsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun chosenLanguageIsKeptAndApplied() {
        // "Deutsch" is stored as the code "de", as the applied locale shows.
        LanguageSettings.setCurrentLanguageName("Deutsch", context)
        assertEquals("Deutsch", LanguageSettings.getCurrentLanguageName(context))
        assertEquals("de", LanguageSettings.applyLocale(context).resources.configuration.locales[0].language)
        // A name that is not offered leaves the stored language as it was.
        LanguageSettings.setCurrentLanguageName("Klingon", context)
        assertEquals("Deutsch", LanguageSettings.getCurrentLanguageName(context))
    }

    @Test
    fun unlistedStoredCodeShowsAsEnglishButAppliesWithItsCountry() {
        // commit() writes synchronously, so the following read sees "pt-BR".
        context.getSharedPreferences("MoodaLanguagePrefs", Context.MODE_PRIVATE).edit().putString("selected_language", "pt-BR").commit()
        assertEquals("English", LanguageSettings.getCurrentLanguageName(context))
        // The tag "pt-BR" gives language "pt" and country "BR", though its display name falls back
        // to English.
        val locale = LanguageSettings.applyLocale(context).resources.configuration.locales[0]
        assertEquals("pt", locale.language)
        assertEquals("BR", locale.country)
    }
}
