/*
 * Models an IPv4 or IPv6 network as a BigInteger address plus a prefix length, with isIpv4
 * choosing a 32-bit or 128-bit width. Lower and upper bounds are derived by clearing or setting
 * the host bits and are cached on first use. Containment, ordering, equality, hashing and
 * splitting all work on those bounds. Text comes from the per-family formatters, and toIpPrefix
 * converts the network to the platform IpPrefix.
 */
package app.core;

import android.net.IpPrefix;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Locale;

public final class IpNetwork implements Comparable {
    /**
     * The bounds are cached lazily and are not recomputed once set, so a later change to address
     * does not move them.
     */
    public BigInteger lowerBound;
    public BigInteger upperBound;
    public final boolean strict;
    public BigInteger address;
    public final int prefixLength;
    public boolean isIpv4;

    public IpNetwork(NetworkAddressCodec codec, boolean strict) {
        this.strict = strict;
        // The codec's address text is converted with ipv4ToLong, and the network is marked as
        // IPv4.
        this.address = BigInteger.valueOf(NetworkAddressCodec.ipv4ToLong((String) codec.addressText));
        this.prefixLength = codec.prefixLength;
        this.isIpv4 = true;
    }

    public final boolean contains(IpNetwork ipNetwork) {
        BigInteger lower = getLowerBound();
        BigInteger upper = getUpperBound();
        BigInteger otherLower = ipNetwork.getLowerBound();
        BigInteger otherUpper = ipNetwork.getUpperBound();
        // The other network is contained when this lower bound is not above its lower bound and
        // this upper bound is not below its upper bound, so a network contains itself.
        return lower.compareTo(otherLower) != 1 && upper.compareTo(otherUpper) != -1;
    }

    public final BigInteger getLowerBound() {
        if (this.lowerBound == null) {
            this.lowerBound = computeBound(false);
        }
        return this.lowerBound;
    }

    public final String toIpv4String() {
        StateChecks.checkState(this.isIpv4);
        BigInteger bigInteger = this.address;
        long longValue = bigInteger.longValue();
        // The address must lie in 0..2^32-1 before it is formatted.
        StateChecks.checkState(longValue <= 4294967295L);
        StateChecks.checkState(bigInteger.longValue() >= 0);
        long longValue2 = bigInteger.longValue();
        // Each octet is shifted down and reduced mod 256; for example, 0xC0A80101 gives
        // 192.168.1.1.
        return ((longValue2 >> 24) % 256) + "." + ((longValue2 >> 16) % 256) + "." + ((longValue2 >> 8) % 256) + "." + (longValue2 % 256);
    }

    public final String toIpv6String() {
        String str;
        StateChecks.checkState(!this.isIpv4);
        BigInteger bigInteger = this.address;
        String result = null;
        boolean lowest = true;
        int groups = 0;
        // Builds the text from the lowest 16-bit group upwards, collapsing trailing zero groups into "::"
        while (bigInteger.compareTo(BigInteger.ZERO) == 1) {
            // Example: 2001:db8:0:0:0:0:0:0 skips the six low zero groups, gives "db8::" and then
            // "2001:db8::". Zero groups above the highest non-zero group are added after the loop,
            // and a zero address gives "::".
            long longValue = bigInteger.mod(BigInteger.valueOf(65536L)).longValue();
            if (result != null || longValue != 0) {
                if (result == null && !lowest) {
                    result = ":";
                }
                if (lowest) {
                    str = String.format(Locale.US, "%x", Long.valueOf(longValue), result);
                } else {
                    str = String.format(Locale.US, "%x:%s", Long.valueOf(longValue), result);
                }
                result = str;
            }
            bigInteger = bigInteger.shiftRight(16);
            lowest = false;
            groups++;
        }
        // If low zero groups were collapsed, the text already ends in "::" and the missing high
        // groups are written out as "0:" up to eight groups. Otherwise the missing high groups
        // collapse into a leading "::"; for example, the value 1 gives "1" and then "::1".
        if (result != null && groups < 8) {
            if (result.contains("::")) {
                while (groups++ < 8) {
                    result = "0:" + result;
                }
            } else {
                result = "::" + result;
            }
        }
        return result == null ? "::" : result;
    }

    public final BigInteger getUpperBound() {
        if (this.upperBound == null) {
            this.upperBound = computeBound(true);
        }
        return this.upperBound;
    }

    public final BigInteger computeBound(boolean setHostBits) {
        // The host bit count is the family width minus prefixLength; for example, a.b.c.5/24
        // clears or sets the low 8 bits to give a.b.c.0 or a.b.c.255.
        int i = this.isIpv4 ? 32 - this.prefixLength : 128 - this.prefixLength;
        BigInteger bigInteger = this.address;
        for (int i2 = 0; i2 < i; i2++) {
            if (setHostBits) {
                bigInteger = bigInteger.setBit(i2);
            } else {
                bigInteger = bigInteger.clearBit(i2);
            }
        }
        return bigInteger;
    }

    public final IpPrefix toIpPrefix() throws UnknownHostException {
        // The added high bit gives a fixed-length byte array whose leading byte is then dropped
        if (this.isIpv4) {
            InetAddress byAddress = InetAddress.getByAddress(Arrays.copyOfRange(this.address.add(BigInteger.valueOf(4294967296L)).toByteArray(), 1, 5));
            NetCompat.checkSupport();
            return IpPrefixFactory.create(byAddress, this.prefixLength);
        }
        InetAddress byAddress = InetAddress.getByAddress(Arrays.copyOfRange(this.address.add(BigInteger.ONE.shiftLeft(128)).toByteArray(), 1, 17));
        NetCompat.checkSupport();
        return IpPrefixFactory.create(byAddress, this.prefixLength);
    }

    public final IpNetwork[] split() {
        IpNetwork ipNetwork = new IpNetwork(getLowerBound(), this.prefixLength + 1, this.strict, this.isIpv4);
        IpNetwork ipNetwork2 = new IpNetwork(ipNetwork.getUpperBound().add(BigInteger.ONE), this.prefixLength + 1, this.strict, this.isIpv4);
        StateChecks.checkState(ipNetwork2.getUpperBound().equals(getUpperBound()));
        return new IpNetwork[]{ipNetwork, ipNetwork2};
    }

    @Override
    public final int compareTo(Object other) {
        IpNetwork ipNetwork = (IpNetwork) other;
        int compareTo = getLowerBound().compareTo(ipNetwork.getLowerBound());
        if (compareTo == 0) {
            int otherPrefix = ipNetwork.prefixLength;
            // When the lower bounds are equal, the longer prefix (the smaller network) sorts
            // first.
            if (this.prefixLength > otherPrefix) {
                compareTo = -1;
            } else if (otherPrefix == this.prefixLength) {
                compareTo = 0;
            } else {
                compareTo = 1;
            }
        }
        return compareTo;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IpNetwork)) {
            return super.equals(other);
        }
        IpNetwork ipNetwork = (IpNetwork) other;
        return this.prefixLength == ipNetwork.prefixLength && ipNetwork.getLowerBound().equals(getLowerBound());
    }

    @Override
    public final int hashCode() {
        // Built from the same lower bound and prefix that equals compares, which keeps the two
        // consistent.
        return 31 * getLowerBound().hashCode() + this.prefixLength;
    }

    @Override
    public final String toString() {
        String ipv4String;
        boolean ipv4 = this.isIpv4;
        int i = this.prefixLength;
        if (ipv4) {
            Locale locale = Locale.US;
            ipv4String = toIpv4String();
        } else {
            Locale locale2 = Locale.US;
            ipv4String = toIpv6String();
        }
        return ipv4String + "/" + i;
    }

    public IpNetwork(Inet6Address inet6Address, int prefixLength, boolean strict) {
        this.prefixLength = prefixLength;
        this.strict = strict;
        this.address = BigInteger.ZERO;
        int i2 = 128;
        // Bytes are read big-endian, with the first shifted left 120 bits and the last by 0, and &
        // 255 treats each byte as unsigned; isIpv4 keeps its default of false.
        for (byte b : inet6Address.getAddress()) {
            i2 -= 8;
            this.address = this.address.add(BigInteger.valueOf(b & 255).shiftLeft(i2));
        }
    }

    public IpNetwork(BigInteger bigInteger, int i, boolean strict, boolean ipv4) {
        this.address = bigInteger;
        this.prefixLength = i;
        this.strict = strict;
        this.isIpv4 = ipv4;
    }
}
