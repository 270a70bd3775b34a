/*
 * Interface with a values map and a CONFIG constant that beginConfig creates as a new ConfigValues
 * when the interface is initialized.
 */
package app.core;

import java.util.Map;

public interface ConfigProvider {
    public static final ConfigValues CONFIG = ConfigProvider.beginConfig();

    Map getValues();

    static ConfigValues beginConfig() {
        Object mergedConfig = ConfigSource.DEFAULTS;
        Map finalMap = ConfigSource.DEFAULTS;
        return new ConfigValues();
    }
}
