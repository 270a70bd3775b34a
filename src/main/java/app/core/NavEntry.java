/*
 * Immutable navigation item pairing an icon id with a title and a target string. Equality and
 * hashing cover all three fields, so two entries built from the same values can stand in for each
 * other as map keys or in list lookups.
 */
package app.core;

public final class NavEntry {

    public final int icon;
    public final String title;
    public final String target;

    public NavEntry(int icon, String title, String target) {
        this.icon = icon;
        this.title = title;
        this.target = target;
    }

    @Override
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("NavEntry(icon=").append(icon).append(", title=").append(title).append(", target="),
                target, ")");
    }

    @Override
    public final int hashCode() {
        // The hash folds in the icon, then the title, then adds the target's hash. The target is
        // dereferenced directly, so hashing needs a non-null target even though equals accepts
        // nulls.
        int result = HashCodes.addHash(Integer.hashCode(icon) * 31, 31, title);
        return target.hashCode() + result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NavEntry)) return false;
        NavEntry navEntry = (NavEntry) other;
        if (icon != navEntry.icon) return false;
        if (!ObjectUtils.equal(title, navEntry.title)) return false;
        if (!ObjectUtils.equal(target, navEntry.target)) return false;
        return true;
    }
}
