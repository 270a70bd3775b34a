package app.core;

/**
 * Values read from the remote constants node: the update download URL and whether the node has
 * been read. TrailerConfigFactory sets them, the settings screen's update button reads the URL.
 */
public final class AppConfig {
    // Empty until the constants node has been read.
    public static volatile String updateUrl = "";
    public static volatile boolean constantsLoaded;

    private AppConfig() {
    }
}
