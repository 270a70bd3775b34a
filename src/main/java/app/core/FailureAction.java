package app.core;

/**
 * What the content fallback policy does after a playback failure. Read by ordinal: 0 ends with no
 * report, 1 reports the failure, 2 hands off to VLC.
 */
public enum FailureAction {
    IGNORE,
    FAIL,
    FALLBACK,
}
