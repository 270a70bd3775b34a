package app.core

// A speed-test server: its name, where it stands and the host the test connects to
data class SelectionEvent(val name: String, val city: String, val country: String, val host: String)
