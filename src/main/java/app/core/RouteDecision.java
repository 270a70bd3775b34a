/*
 * An immutable value pairing a match flag with a path; it is compared and hashed on both fields.
 */
package app.core;


public final class RouteDecision {
    public final boolean matched;
    public final String path;

    /**
     * The path comes first in the arguments, then the flag.
     */
    public RouteDecision(String str, boolean z) {
        this.matched = z;
        this.path = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RouteDecision)) {
            return false;
        }
        RouteDecision u = (RouteDecision) obj;
        if (this.matched != u.matched) {
            return false;
        }
        if (!ObjectUtils.equal(this.path, u.path)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With matched true and a null path the result is 1231 * 31 + 0 = 38161.
        int hashCode = Boolean.hashCode(this.matched) * 31;
        String str = this.path;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        return "Decision(matched=" + this.matched + ", path=" + this.path + ")";
    }
}
