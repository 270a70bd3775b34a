package app.core;

/**
 * The account a cached list belongs to: user name and server. The caches keep a list only for
 * the account that wrote it.
 */
public final class MediaKey {
    public final String username;
    public final String serverUrl;

    public MediaKey(String username, String serverUrl) {
        this.username = username;
        this.serverUrl = serverUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaKey that)) return false;
        return ObjectUtils.equal(this.username, that.username) && ObjectUtils.equal(this.serverUrl, that.serverUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(username, serverUrl);
    }

    @Override
    public String toString() {
        return "MediaKey(username=" + username + ", serverUrl=" + serverUrl + ")";
    }
}
