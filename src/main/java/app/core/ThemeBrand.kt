package app.core

import android.content.Context

/**
 * The club and national themes that carry their own brand (pack key, dashboard colour), in
 * ThemeManager's order of the brand themes.
 */
enum class ThemeBrand(val themeName: String) {
    GALATASARAY("Galatasaray"),
    FENERBAHCE("Fenerbahce"),
    BESIKTAS("Besiktas"),
    FC_TRABZONSPOR("Trabzonspor"),
    BURSASPOR("Bursaspor"),
    TURKIYE("Turkiye"),
    ARNAVUTLUK("Arnavutluk");

    companion object {
        /** The brand of the saved theme, or null when the saved theme is not a brand theme. */
        @JvmStatic
        fun findTeam(context: Context): ThemeBrand? {
            val saved = ThemeManager.getSavedTheme(context)
            return entries.firstOrNull { it.themeName == saved }
        }
    }
}
