/*
 * Three theme modes; only CLASSIC has dashboard set to false.
 */
package app.core;

public enum ThemeMode {
    CLASSIC(false),
    MODERN(true),
    MODERN_DASHBOARD(true);

    public final boolean dashboard;

    ThemeMode(boolean z) {
        this.dashboard = z;
    }
}
