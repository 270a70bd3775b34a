/*
 * Wrapper keeping one ConfigData reference, fixed at construction, in its delegate field.
 */
package app.core;

public final class ConfigHolder {

    public final ConfigData delegate;
    public ConfigHolder(ConfigData config) {
        this.delegate = config;
    }
}
