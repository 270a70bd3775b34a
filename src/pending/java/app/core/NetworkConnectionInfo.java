/*
 * Value that pairs a NetworkType with a MobileSubtype, either of which may be null. equals and
 * hashCode treat a null field as equal only to null and as hash 0.
 */
package app.core;

public final class NetworkConnectionInfo extends ConnectionInfo {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConnectionInfo)) {
            return false;
        }
        NetworkType type = this.networkType;
        // The network types must match, with null matching only null, before the subtype decides
        // the result.
        if (type != null ? !type.equals(((NetworkConnectionInfo) obj).networkType) : ((NetworkConnectionInfo) obj).networkType != null) {
            return false;
        }
        MobileSubtype subtype = this.mobileSubtype;
        if (subtype == null) {
            if (((NetworkConnectionInfo) obj).mobileSubtype == null) {
                return true;
            }
        } else if (subtype.equals(((NetworkConnectionInfo) obj).mobileSubtype)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        NetworkType type = this.networkType;
        int iHashCode = type == null ? 0 : type.hashCode();
        MobileSubtype subtype = this.mobileSubtype;
        // The type hash is XOR-ed with 1000003 and multiplied by it before the subtype hash is
        // XOR-ed in. Equal objects therefore hash alike, and the two fields carry different weight
        // in the result.
        return (iHashCode ^ 1000003) * 1000003 ^ (subtype != null ? subtype.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + this.networkType + ", mobileSubtype=" + this.mobileSubtype + "}";
    }
}
