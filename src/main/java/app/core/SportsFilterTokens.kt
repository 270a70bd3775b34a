package app.core

/**
 * The sports filter as numbers for the native filter: each event's sport as a token (equal
 * sports, equal tokens), then the tokens of "program", "programme", "all" and the chosen filter,
 * in the order filterSportsTokensNative takes them. The native side keeps the events whose sport is
 * no programme and matches the filter, as the Kotlin fallback does.
 */
class SportsFilterTokens(filter: String, events: List<SportsEvent>) {
    private val ids = HashMap<String, Int>()

    val tokens: IntArray = IntArray(events.size) { tokenOf(events[it].sport) }
    val offsets: Int = tokenOf("program")
    val lengths: Int = tokenOf("programme")
    val filterStart: Int = tokenOf("all")
    val filterLength: Int = tokenOf(filter)

    private fun tokenOf(value: String?): Int = ids.getOrPut(value.orEmpty()) { ids.size }
}
