/*
 * Holds one URL string as a value object. Two instances are equal when their url fields match
 * through ObjectUtils.equal, and hashCode uses the url's own hash, so equal logos hash alike.
 */
package app.core;

public final class ChannelLogo {
    public final String url;

    public ChannelLogo(String str) {
        this.url = str;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChannelLogo)) {
            return false;
        }
        return ObjectUtils.equal(this.url, ((ChannelLogo) other).url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("ChannelLogo(url="), this.url, ")");
    }
}
