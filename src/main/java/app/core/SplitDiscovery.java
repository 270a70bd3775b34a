/*
 * Holds a list of SplitCandidate; toString prints a fixed redacted form, so its text never
 * includes the candidates.
 */
package app.core;

import java.util.List;

public final class SplitDiscovery {
    public final List<SplitCandidate> splits;

    public SplitDiscovery(List<SplitCandidate> list) {
        this.splits = list;
    }

    public final String toString() {
        return "SplitDiscovery(<redacted>)";
    }
}
