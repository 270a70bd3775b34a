/*
 * Holds a proxy's host, port, type and credentials as an immutable value object. equals and
 * hashCode use all five fields, and toString prints each of them in declaration order.
 */
package app.core;

public final class ProxyConfig {
    public final String host;
    public final int port;
    public final String type;
    public final String username;
    public final String password;

    /**
     * Port is the last parameter although it is the second field, so arguments must follow this
     * order.
     */
    public ProxyConfig(String host, String type, String username, String password, int port) {
        this.host = host;
        this.port = port;
        this.type = type;
        this.username = username;
        this.password = password;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProxyConfig)) {
            return false;
        }
        ProxyConfig other = (ProxyConfig) obj;
        if (!ObjectUtils.equal(this.host, other.host)) {
            return false;
        }
        // Port is compared by value; the four strings go through ObjectUtils.equal.
        if (this.port != other.port) {
            return false;
        }
        if (!ObjectUtils.equal(this.type, other.type)) {
            return false;
        }
        if (!ObjectUtils.equal(this.username, other.username)) {
            return false;
        }
        if (!ObjectUtils.equal(this.password, other.password)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Host is hashed directly and must be non-null, while a null username or password
        // contributes 0 to the hash.
        int hashCode = this.host.hashCode() * 31;
        int id = CommonUtils.combineHash(this.port, hashCode, 31);
        String str = this.type;
        int hashCode2 = RegexUtils.combineHashString(id, 31, str);
        String username = this.username;
        int i = (hashCode2 + (username == null ? 0 : username.hashCode())) * 31;
        String password = this.password;
        return i + (password != null ? password.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProxyConfig(host=");
        sb.append(this.host);
        sb.append(", port=");
        sb.append(this.port);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", password=");
        // The password value and the closing parenthesis are appended by
        // StringUtils.appendAndBuild, which also returns the finished string.
        return StringUtils.appendAndBuild(sb, this.password, ")");
    }
}
