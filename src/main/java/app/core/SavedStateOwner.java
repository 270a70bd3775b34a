/*
 * Lifecycle owner that also exposes a SavedStateRegistry for saved state.
 */
package app.core;

import androidx.savedstate.SavedStateRegistry;

import androidx.lifecycle.LifecycleOwner;

public interface SavedStateOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
