package app.core

/**
 * Turkish and German letters of text that was decoded with the wrong charset (or left as \u
 * escapes), repaired as the EPG titles are.
 */
fun String.fixTurkishMojibake(): String = EpgRepository.repairText(this)
