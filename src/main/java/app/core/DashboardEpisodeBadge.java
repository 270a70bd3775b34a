/*
 * Holds a pair key and a label with value equality over both fields, where a null label compares
 * equal to null and hashes as 0.
 */
package app.core;

import kotlin.Pair;

public final class DashboardEpisodeBadge {
    public final Pair key;
    public final String label;

    public DashboardEpisodeBadge(Pair pair, String str) {
        this.key = pair;
        this.label = str;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DashboardEpisodeBadge)) {
            return false;
        }
        DashboardEpisodeBadge dashboardEpisodeBadge = (DashboardEpisodeBadge) other;
        return ObjectUtils.equal(this.key, dashboardEpisodeBadge.key) && ObjectUtils.equal(this.label, dashboardEpisodeBadge.label);
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the key hash plus the label hash. For example, a key hash of 2 and
        // a label hash of 5 give 67.
        int m = this.key.hashCode() * 31;
        String str = this.label;
        return m + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "DashboardEpisodeBadge(key=" + this.key + ", label=" + this.label + ')';
    }
}
