package app.core;

import android.content.res.Configuration;

import androidx.core.util.Consumer;

/**
 * Registration contract for configuration-change listeners, which are passed as Consumer
 * instances.
 */
public interface ConfigurationListenerRegistry {
    void addOnConfigurationChangedListener(Consumer<Configuration> listener);

    void removeOnConfigurationChangedListener(Consumer<Configuration> listener);
}
