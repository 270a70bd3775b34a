/*
 * Gathers saved state for a set of state handles. restoreState merges the bundle the registry
 * holds under a fixed key into restoredState, and does this only once per cycle. saveState returns
 * restoredState plus one nested bundle per handle whose provider has something to save. The
 * handles holder is created lazily through SynchronizedLazy.
 */
package app.core;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class SavedStateHandlesHolder implements StateProvider {
    public final StateRegistry registry;
    public final SynchronizedLazy handlesHolder;
    public boolean restored;
    public Bundle restoredState;

    public SavedStateHandlesHolder(StateRegistry registry, StoreOwner owner) {
        this.registry = registry;
        DeferredAction3 deferredAction3 = new DeferredAction3(owner, 15);
        this.handlesHolder = new SynchronizedLazy(deferredAction3);
    }

    @Override
    public final Bundle saveState() {
        Bundle state = new Bundle();
        Bundle bundle = this.restoredState;
        if (bundle != null) {
            state.putAll(bundle);
        }
        for (Map.Entry entry : (Set<Map.Entry>) ((IndexedItems) this.handlesHolder.getValue()).entries.entrySet()) {
            String key = (String) entry.getKey();
            Bundle saved = ((StateHandle) entry.getValue()).provider.saveState();
            // A handle whose saved bundle equals Bundle.EMPTY is left out of the result.
            if (!ObjectUtils.equal(saved, Bundle.EMPTY)) {
                state.putBundle(key, saved);
            }
        }
        // Clearing the flag lets the next restoreState call read from the registry again.
        this.restored = false;
        return state;
    }

    public final void restoreState() {
        // Only the first call after construction or after saveState reads the registry; later
        // calls do nothing.
        if (!this.restored) {
            Bundle consumed = this.registry.consumeRestoredState("androidx.lifecycle.internal.SavedStateHandlesProvider");
            Bundle state = new Bundle();
            Bundle bundle = this.restoredState;
            if (bundle != null) {
                state.putAll(bundle);
            }
            if (consumed != null) {
                // Registry values overwrite earlier restored values that have the same key.
                state.putAll(consumed);
            }
            this.restoredState = state;
            this.restored = true;
            // Creates the handles holder if it does not exist yet.
            IndexedItems handles = (IndexedItems) this.handlesHolder.getValue();
        }
    }
}
