package app.core;

/** The reporter's settings; the default is the only one, and it keeps no state. */
public enum PlaybackDefaults {
    DEFAULT
}
