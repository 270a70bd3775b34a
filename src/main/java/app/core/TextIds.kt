package app.core

/**
 * Numbers each distinct text from 1 in the order first seen, so the split discovery can hand texts
 * to the native selection as longs that compare equal exactly when the texts do.
 */
class TextIds {
    private val ids = HashMap<String, Long>()

    fun idOf(text: String): Long = ids.getOrPut(text) { ids.size + 1L }

    fun encode(text: String): Long = idOf(text)
}
