package app.core;

import java.util.List;

public final class SplitDiscovery {
    public final List splits;

    public SplitDiscovery(List list) {
        this.splits = list;
    }

    public final String toString() {
        return "SplitDiscovery(<redacted>)";
    }
}
