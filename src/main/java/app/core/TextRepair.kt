package app.core

import java.nio.charset.StandardCharsets

/**
 * Turkish and German letters of text that was decoded with the wrong charset (or left as \u
 * escapes), repaired as the EPG titles are.
 */
fun String.fixTurkishMojibake(): String {
    val text = this
    try {
        // Fix double-encoded UTF-8 mojibake (Ã¼, Ã¶, Ä±, etc.)
        if (text.contains("Ã") || text.contains("Ä") || text.contains("Å")) {
            return String(
                text.toByteArray(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8
            )
        }

        // Fix escaped unicode sequences
        if (text.contains("\\u")) {
            var fixed = text
            fixed = fixed.replace("\\u00fc", "ü")
            fixed = fixed.replace("\\u00f6", "ö")
            fixed = fixed.replace("\\u00e4", "ä")
            fixed = fixed.replace("\\u00dc", "Ü")
            fixed = fixed.replace("\\u00d6", "Ö")
            fixed = fixed.replace("\\u00c4", "Ä")
            fixed = fixed.replace("\\u00df", "ß")
            fixed = fixed.replace("\\u011f", "ğ")
            fixed = fixed.replace("\\u011e", "Ğ")
            fixed = fixed.replace("\\u0131", "ı")
            fixed = fixed.replace("\\u0130", "İ")
            fixed = fixed.replace("\\u015f", "ş")
            fixed = fixed.replace("\\u015e", "Ş")
            fixed = fixed.replace("\\u00e7", "ç")
            fixed = fixed.replace("\\u00c7", "Ç")
            return fixed
        }
    } catch (ignored: Exception) {
        // Ignore errors during text repair
    }
    return text
}
