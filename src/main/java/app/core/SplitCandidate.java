/*
 * Immutable record of a split candidate: key, label, timestamp, path, the list of SplitVersion
 * items, a Configuration2 and a source. Only the key and config have getters. toString returns a
 * fixed string, so no field values reach logs or debug output.
 */
package app.core;

import java.util.List;

public final class SplitCandidate {
    public final String getKey() {
        return this.key;
    }

    public final Configuration2 getConfig() {
        return this.config;
    }

    public SplitCandidate(String key, String label, long timestamp, String path, List<SplitVersion> items, Configuration2 config, String source) {
        this.key = key;
        this.label = label;
        this.timestamp = timestamp;
        this.path = path;
        // The list is stored as passed, so later changes by the caller show through.
        this.items = items;
        this.config = config;
        this.source = source;
    }

    @Override
    public final String toString() {
        return "SplitCandidate(<redacted>)";
    }

    public final String key;
    public final String label;
    public final long timestamp;
    public final String path;
    public final List<SplitVersion> items;
    public final Configuration2 config;
    public final String source;
}
