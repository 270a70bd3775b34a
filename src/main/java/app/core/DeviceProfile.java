/*
 * Immutable value that holds two strings, either of which the constructor can force to null
 * through a bit mask. Equality and hash code both cover the two fields, so equal profiles work as
 * map keys, and toString prints both fields.
 */
package app.core;

public final class DeviceProfile {
    public final String completeProfile;
    public final String certificateBundle;

    // bit 1 of i drops str, bit 2 drops str2
    public DeviceProfile(String str, String str2, int i) {
        // Example: i = 3 clears both fields, i = 1 keeps only certificateBundle, and i = 0 keeps
        // both as passed.
        this.completeProfile = (i & 1) != 0 ? null : str;
        this.certificateBundle = (i & 2) != 0 ? null : str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceProfile)) {
            return false;
        }
        DeviceProfile deviceProfile = (DeviceProfile) obj;
        return ObjectUtils.equal(this.completeProfile, deviceProfile.completeProfile) && ObjectUtils.equal(this.certificateBundle, deviceProfile.certificateBundle);
    }

    @Override
    public final int hashCode() {
        String str = this.completeProfile;
        // Uses the usual 31-multiplier combination, and a null field contributes 0, so a profile
        // with both fields null hashes to 0.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.certificateBundle;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("DeviceProfile(completeProfile=").append(this.completeProfile).append(", certificateBundle="), this.certificateBundle, ")");
    }
}
