/*
 * Immutable value record for one approval request: a request id, challenge, nonce, public-key
 * SHA-256 string and an expiry held as a long. equals compares all five fields, hashCode mixes
 * them through RegexUtils.combineHash with factor 31, and toString prints each field by name.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
public final class Approval {
    public final String challenge;
    public final long expiresAt;
    public final String nonce;
    public final String publicKeySha256;
    public final String requestId;

    public Approval(String str, String str2, String str3, String str4, long j) {
        this.requestId = str;
        this.challenge = str2;
        this.nonce = str3;
        this.publicKeySha256 = str4;
        this.expiresAt = j;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Approval)) {
            return false;
        }
        Approval approval = (Approval) obj;
        // Intrinsics.areEqual compares the strings null-safely, and the expiry is compared by
        // value.
        return Intrinsics.areEqual(this.requestId, approval.requestId) && Intrinsics.areEqual(this.challenge, approval.challenge) && Intrinsics.areEqual(this.nonce, approval.nonce) && Intrinsics.areEqual(this.publicKeySha256, approval.publicKeySha256) && this.expiresAt == approval.expiresAt;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Starts from requestId's hash times 31 and feeds challenge, nonce and publicKeySha256
        // through combineHash in that order, then adds Long.hashCode(expiresAt). requestId must be
        // non-null here because hashCode() is called on it directly.
        return Long.hashCode(this.expiresAt) + RegexUtils.combineHash(RegexUtils.combineHash(RegexUtils.combineHash(this.requestId.hashCode() * 31, 31, this.challenge), 31, this.nonce), 31, this.publicKeySha256);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("Approval(requestId=");
        sb.append(this.requestId);
        sb.append(", challenge=");
        sb.append(this.challenge);
        sb.append(", nonce=");
        sb.append(this.nonce);
        sb.append(", publicKeySha256=");
        sb.append(this.publicKeySha256);
        sb.append(", expiresAt=");
        // The expiry and closing parenthesis are appended in one call so the builder is finished
        // and returned as a string.
        return RegexUtils.appendAndClose(sb, this.expiresAt, ")");
    }
}
