/*
 * Registers itself with a saved state registry under a fixed key and, when state is saved, writes
 * the collected entries as a string list under classes_to_restore.
 */
package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class RestorerRegistry implements SavedStateProvider {

    /**
     * LinkedHashSet drops duplicate entries and keeps insertion order in the saved list.
     */
    public final LinkedHashSet restorableClasses = new LinkedHashSet();

    public RestorerRegistry(SavedStateRegistry savedStateRegistry) {
        savedStateRegistry.registerSavedStateProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("classes_to_restore", new ArrayList(this.restorableClasses));
        return bundle;
    }
}
