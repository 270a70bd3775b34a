package app.core

/** A speed test server in the list: its name, city, country and host. */
data class SelectionEvent(val name: String, val city: String, val country: String, val host: String)
