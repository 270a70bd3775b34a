package app.core;

/**
 * Registration contract for configuration-change listeners, which are passed as TrimMemoryCallback
 * instances.
 */
public interface ConfigurationListenerRegistry {
    void addOnConfigurationChangedListener(TrimMemoryCallback trimMemoryCallback);

    void removeOnConfigurationChangedListener(TrimMemoryCallback trimMemoryCallback);
}
