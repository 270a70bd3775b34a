/*
 * Immutable value holding a token string with its issuer, uid, paired flag and expiry. equals and
 * hashCode both read all five fields, so two instances compare equal and hash alike only when
 * every field matches.
 */
package app.core;

public final class AccessToken {
    public final String token;
    public final String issuer;
    public final String uid;
    public final boolean paired;
    public final long expires;

    public AccessToken(long expires, String token, String issuer, String uid, boolean paired) {
        this.token = token;
        this.issuer = issuer;
        this.uid = uid;
        this.paired = paired;
        this.expires = expires;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AccessToken)) {
            return false;
        } else {
            AccessToken that = (AccessToken) other;
            // Reference fields are compared through ObjectUtils.equal, and paired and expires as
            // primitives. expires comes last, so its comparison decides the result once every
            // other field has matched.
            if (!ObjectUtils.equal(this.token, that.token)) {
                return false;
            } else if (!ObjectUtils.equal(this.issuer, that.issuer)) {
                return false;
            } else if (!ObjectUtils.equal(this.uid, that.uid)) {
                return false;
            } else if (this.paired != that.paired) {
                return false;
            } else {
                return this.expires == that.expires;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Folds token, issuer, uid and paired in that order through RegexUtils combine helpers
        // with multiplier 31, then adds Long.hashCode(expires).
        return RegexUtils.combineBoolean(RegexUtils.combineString(RegexUtils.combineString(this.token.hashCode() * 31, 31, this.issuer), 31, this.uid), 31, this.paired) + Long.hashCode(this.expires);
    }

    @Override
    public final String toString() {
        // Builds "Access(token=…, issuer=…, uid=…, paired=…, expires=" and leaves the expiry value
        // and the closing ")" to RegexUtils.appendLongSuffix.
        StringBuilder builder = (new StringBuilder("Access(token=")).append(this.token).append(", issuer=").append(this.issuer).append(", uid=").append(this.uid).append(", paired=").append(this.paired).append(", expires=");
        return RegexUtils.appendLongSuffix(builder, this.expires, ")");
    }
}
