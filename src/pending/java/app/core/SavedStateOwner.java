package app.core;

/**
 * A lifecycle provider that also exposes its saved-state registry.
 */
public interface SavedStateOwner extends LifecycleProvider {
    StateRegistry getSavedStateRegistry();
}
