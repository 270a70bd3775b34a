/*
 * Value pair of a replaced uid and a preferences digest. Equality covers both fields and compares
 * them null-safely through Intrinsics.areEqual.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreCandidate {

    public final String replacedUid;
    public final String preferencesDigest;

    public RestoreCandidate(String replacedUid, String preferencesDigest) {
        this.replacedUid = replacedUid;
        this.preferencesDigest = preferencesDigest;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RestoreCandidate)) {
            return false;
        }

        RestoreCandidate other = (RestoreCandidate) obj;
        if (!Intrinsics.areEqual(this.replacedUid, other.replacedUid)) {
            return false;
        }

        return Intrinsics.areEqual(this.preferencesDigest, other.preferencesDigest);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier scheme. replacedUid may be null and then hashes to 0, but
        // preferencesDigest must be non-null because hashCode is called on it directly.
        return (this.replacedUid == null ? 0 : this.replacedUid.hashCode()) * 31 + this.preferencesDigest.hashCode();
    }

    @Override
    public final String toString() {
        // The printed label is SourceRestoreCandidate, so log searches must use that name.
        return new StringBuilder("SourceRestoreCandidate(replacedUid=").append(this.replacedUid)
                .append(", preferencesDigest=").append(this.preferencesDigest).append(")").toString();
    }
}
