package app.core

import java.util.Locale

/**
 * The language a panel category's name stands for, as the dashboard's rows read it: "tr" for a
 * Turkish category, "de" for a German one, null for any other.
 */
object SourceLanguageResolver {
    @JvmStatic
    fun fromCategoryName(name: String): String? {
        val lower = name.lowercase(Locale.ROOT)
        return when {
            lower.contains("t\u00fcrk") || lower.contains("turk") -> "tr"
            lower.contains("deutsch") || lower.contains("german") || lower.contains("alman") -> "de"
            else -> null
        }
    }
}
