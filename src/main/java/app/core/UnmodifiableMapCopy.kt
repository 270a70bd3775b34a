/*
 * Runs the caller's edits on a mutable copy of the stored preferences inside one DataStore
 * updateData call, and returns the copy that gets written.
 */
package app.core

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal suspend fun DataStore<Preferences>.copyPreferences(
    operations: suspend (MutablePreferences) -> Unit
): Preferences = updateData { current ->
    val mutable = current.toMutablePreferences()
    operations(mutable)
    mutable
}
