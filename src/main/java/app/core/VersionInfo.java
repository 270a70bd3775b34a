/*
 * Holds one version as a single int code, so versions compare, hash and test equality by that
 * number alone; CURRENT is the shared instance. The constructor checks that the components of
 * 1.9.22 lie in 0..255 and stores a fixed code, and toString always returns that version text.
 */
package app.core;

public final class VersionInfo implements Comparable {
    public static final VersionInfo CURRENT = new VersionInfo();
    public final int versionCode;

    public VersionInfo() {
        // The range checks use constant components, so this branch always runs and the exception
        // below is reached only if a component falls outside 0..255.
        if (new IntRange(0, 255, 1).contains(1) && new IntRange(0, 255, 1).contains(9) && new IntRange(0, 255, 1).contains(22)) {
            this.versionCode = 67862;
            return;
        }
        throw new IllegalArgumentException("Version components are out of range: 1.9.22".toString());
    }

    @Override
    public final int compareTo(Object obj) {
        VersionInfo other = (VersionInfo) obj;
        // Returns the difference of the codes: negative, zero or positive when this version is
        // lower, equal or higher; a non-VersionInfo argument fails at the cast with
        // ClassCastException.
        return this.versionCode - other.versionCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        VersionInfo versionInfo = obj instanceof VersionInfo ? (VersionInfo) obj : null;
        return versionInfo != null && this.versionCode == versionInfo.versionCode;
    }

    @Override
    public final int hashCode() {
        return this.versionCode;
    }

    @Override
    public final String toString() {
        return "1.9.22";
    }
}
