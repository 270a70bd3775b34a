/*
 * Value holding one probe result: a status, an address and a round-trip time, with value equality,
 * hashing and a readable string form.
 */
package app.core;

public final class MtrProbeResult {
    public final String status;
    public final String address;
    public final double rtt;

    public MtrProbeResult(String status, String address, double rtt) {
        this.status = status;
        this.address = address;
        this.rtt = rtt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MtrProbeResult)) {
            return false;
        }
        MtrProbeResult mtrProbe = (MtrProbeResult) obj;
        if (!ObjectUtils.equal(this.status, mtrProbe.status) || !ObjectUtils.equal(this.address, mtrProbe.address)) {
            return false;
        }
        // Double.compare treats two NaN values as equal and 0.0 and -0.0 as different, which keeps
        // equals consistent with Double.hashCode below.
        return Double.compare(this.rtt, mtrProbe.rtt) == 0;
    }

    @Override
    public final int hashCode() {
        // status.hashCode() is called directly, so hashing needs a non-null status.
        return Double.hashCode(this.rtt) + HashCodes.addHash(this.status.hashCode() * 31, 31, this.address);
    }

    @Override
    public final String toString() {
        return "MtrProbe(status=" + this.status + ", address=" + this.address + ", rtt=" + this.rtt + ")";
    }
}
