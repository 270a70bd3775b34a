/*
 * Endpoint is an immutable value holding an index, host, port and protocol, with equality and
 * hashing over all four fields and a readable toString.
 */
package app.core;

public final class Endpoint {
    public final int index;

    public final String host;

    public final int port;

    public final String protocol;

    /**
     * The parameter order is index, port, host, protocol, which differs from the field order, so
     * callers must pass the port before the host.
     */
    public Endpoint(int index, int port, String host, String protocol) {
        super();
        this.index = index;
        this.host = host;
        this.port = port;
        this.protocol = protocol;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Endpoint)) {
            return false;
        }
        Endpoint endpoint = (Endpoint) other;
        if (index != endpoint.index) {
            return false;
        }
        if (!ObjectUtils.equal(host, endpoint.host)) {
            return false;
        }
        if (port != endpoint.port) {
            return false;
        }
        if (!ObjectUtils.equal(protocol, endpoint.protocol)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash folds in all four fields in turn (index, host, port, protocol), so it stays
        // consistent with equals.
        int hash = HashCodes.addHash(Integer.hashCode(this.index) * 31, 31, this.host);
        int combined = CommonUtils.combineHash(this.port, hash, 31);
        return java.util.Objects.hashCode(this.protocol) + combined;
    }

    @Override
    public final String toString() {
        return "Endpoint(index=" + this.index + ", host=" + this.host + ", port=" + this.port + ", protocol=" + this.protocol + ")";
    }
}
