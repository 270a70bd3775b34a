package app.core

import android.content.SharedPreferences

/**
 * Watches one key of a preferences file (a favourites list): action runs each time the key is
 * written, until close. The poster rows redraw their hearts with it.
 */
class CardAdapter(
    private val prefs: SharedPreferences,
    private val key: String,
    private val action: () -> Unit,
) : AutoCloseable {
    // Held here because the preferences keep their listeners only weakly.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
        if (changed == key) action()
    }

    init {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun close() {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
