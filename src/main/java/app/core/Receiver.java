/*
 * Identifies a receiver device by five strings, compared field by field for equality and printed
 * in a readable form for logs.
 */
package app.core;

public final class Receiver {
    public final String uid;
    public final String mac;
    public final String id16;
    public final String drm;
    public final String name;

    public Receiver(String uid, String mac, String id16, String drm, String name) {
        this.uid = uid;
        this.mac = mac;
        this.id16 = id16;
        this.drm = drm;
        this.name = name;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Receiver)) {
            return false;
        }
        Receiver receiver = (Receiver) obj;
        if (!ObjectUtils.equal(this.uid, receiver.uid)) return false;
        if (!ObjectUtils.equal(this.mac, receiver.mac)) return false;
        if (!ObjectUtils.equal(this.id16, receiver.id16)) return false;
        if (!ObjectUtils.equal(this.drm, receiver.drm)) return false;
        if (!ObjectUtils.equal(this.name, receiver.name)) return false;
        return true;
    }

    /**
     * Chains the fields through hashStep with a multiplier of 31. It calls hashCode on uid and
     * name directly, so those two fields must be non-null.
     */
    public final int hashCode() {
        return RegexUtils.hashStep(RegexUtils.hashStep(RegexUtils.hashStep(this.uid.hashCode() * 31, 31, this.mac), 31, this.id16), 31, this.drm) + this.name.hashCode();
    }

    /**
     * Gives, for example, "Receiver(uid=a, mac=b, id16=c, drm=d, name=e)".
     */
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("Receiver(uid=").append(this.uid).append(", mac=").append(this.mac)
                .append(", id16=").append(this.id16).append(", drm=").append(this.drm).append(", name="), this.name, ")");
    }
}
