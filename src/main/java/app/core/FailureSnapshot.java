/*
 * Immutable record of a failure, made of a first and a latest reason code plus a long of attempted
 * modes. It compares by value over all three fields and prints the codes through a readable label
 * lookup.
 */
package app.core;

public final class FailureSnapshot {
    public final int first;
    public final int latest;
    public final long attemptedModes;

    /**
     * Parameter order differs from field order: attemptedModes is the second argument, not the
     * last.
     */
    public FailureSnapshot(int first, long attemptedModes, int latest) {
        this.first = first;
        this.latest = latest;
        this.attemptedModes = attemptedModes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FailureSnapshot)) {
            return false;
        }
        FailureSnapshot failureSnapshot = (FailureSnapshot) obj;
        int otherFirst = failureSnapshot.first;
        int thisFirst = this.first;
        if (thisFirst != otherFirst) {
            return false;
        }
        if (this.latest != failureSnapshot.latest) {
            return false;
        }
        return this.attemptedModes == failureSnapshot.attemptedModes;
    }

    public final int hashCode() {
        // Combines the fields as (h(first) * 31 + h(latest)) * 31 + hash(attemptedModes), so equal
        // snapshots, which match on the same three fields, hash alike.
        return Long.hashCode(this.attemptedModes) + ((StringUtils.enumHashCode(this.latest) + (StringUtils.enumHashCode(this.first) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("FailureSnapshot(first=");
        // Reason codes print as labels rather than raw ints, while attemptedModes prints as a
        // plain number.
        sb.append(StringUtils.vlcReasonLabel(this.first));
        sb.append(", latest=");
        sb.append(StringUtils.vlcReasonLabel(this.latest));
        sb.append(", attemptedModes=");
        return StringUtils.appendAndBuild(sb, this.attemptedModes, ")");
    }
}
