/*
 * Pairs a SplitMetadata with a label string. toString prints a fixed placeholder, so neither value
 * appears in its text.
 */
package app.core;

public final class SplitVersion {
    public final SplitMetadata version;
    public final String label;

    public SplitVersion(SplitMetadata splitMetadata, String str) {
        this.version = splitMetadata;
        this.label = str;
    }

    public final String toString() {
        return "SplitVersion(<redacted>)";
    }
}
