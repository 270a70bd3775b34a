/*
 * Holds preference values in a map keyed by DataStore Preferences.Key, guarded by a boolean flag.
 * Each write goes through ensureMutable, which throws while the flag is true and lets the write
 * through when it is false. A null value removes a key, and a Set value is stored as a read-only
 * set. Equality and hashing depend only on the map, never on the flag.
 */
package app.core;

import androidx.datastore.preferences.core.Preferences;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MutablePreferences extends PreferencesBase {
    public final Map preferences;
    public final AtomicBoolean mutable;

    /**
     * The map is kept as given rather than copied, so later changes through setPreference change
     * the caller's map too.
     */
    public MutablePreferences(Map map, boolean z) {
        this.preferences = map;
        this.mutable = new AtomicBoolean(z);
    }

    public final void setPreference(Preferences.Key key, Object obj) {
        ensureMutable();
        if (obj == null) {
            ensureMutable();
            preferences.remove(key);
            return;
        }
        if (obj instanceof Set) {
            // The set is rebuilt by ListUtils.toSet and wrapped read-only, so no reader can change
            // a stored set.
            Set copy = ListUtils.toSet((Iterable) obj);
            preferences.put(key, Collections.unmodifiableSet(copy));
        } else {
            preferences.put(key, obj);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof MutablePreferences) {
            Map map = ((MutablePreferences) obj).preferences;
            // Two instances holding equal maps are equal even when their flags differ, which
            // matches hashCode.
            if (ObjectUtils.equal(preferences, map)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return preferences.hashCode();
    }

    @Override
    public final String toString() {
        return ListUtils.joinToString(preferences.entrySet(), ",\n", "{\n", "\n}", FilterSelector.TYPE_22, 24);
    }

    public final void ensureMutable() {
        // Throws when mutable holds true; every write goes through here first.
        if (!(!mutable.get())) {
            throw new IllegalStateException("Do mutate preferences once returned to DataStore.".toString());
        }
        return;
    }

    public MutablePreferences(boolean z) {
        // A LinkedHashMap keeps keys in insertion order, so toString lists entries in the order
        // they were first set.
        this(new LinkedHashMap(), z);
    }
}
