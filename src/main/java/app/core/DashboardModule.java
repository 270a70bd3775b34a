/*
 * Holds one dashboard module's settings in final fields and gives it value semantics. equals,
 * hashCode and toString all use the same nine fields, so two modules built from identical
 * arguments compare equal and hash alike.
 */
package app.core;

public final class DashboardModule {
    public final String key;
    public final String title;
    public final String kind;
    public final String filter;
    public final String language;
    /**
     * Boxed so a module can carry no year; equals and hashCode both accept null here as a normal
     * value.
     */
    public final Integer year;
    public final double minRating;
    public final int maxItems;
    public final int sortOrder;

    public DashboardModule(String key, String title, String kind, String filter, String language, Integer year, double minRating, int maxItems, int sortOrder) {
        this.key = key;
        this.title = title;
        this.kind = kind;
        this.filter = filter;
        this.language = language;
        this.year = year;
        this.minRating = minRating;
        this.maxItems = maxItems;
        this.sortOrder = sortOrder;
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch; the strings
     * and the year go through ObjectUtils.equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DashboardModule)) {
            return false;
        }
        DashboardModule module = (DashboardModule) other;
        if (!ObjectUtils.equal(this.key, module.key)) {
            return false;
        }
        if (!ObjectUtils.equal(this.title, module.title)) {
            return false;
        }
        if (!ObjectUtils.equal(this.kind, module.kind)) {
            return false;
        }
        if (!ObjectUtils.equal(this.filter, module.filter)) {
            return false;
        }
        if (!ObjectUtils.equal(this.language, module.language)) {
            return false;
        }
        if (!ObjectUtils.equal(this.year, module.year)) {
            return false;
        }
        // Double.compare is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches how Double.hashCode treats them.
        if (Double.compare(this.minRating, module.minRating) != 0) {
            return false;
        }
        if (this.maxItems != module.maxItems) {
            return false;
        }
        return this.sortOrder == module.sortOrder;
    }

    /**
     * Folds the fields in the same order as equals, using multiplier 31. The key is dereferenced
     * directly, so hashing needs a non-null key, while a null year adds 0.
     */
    @Override
    public final int hashCode() {
        int result = this.key.hashCode();
        int result2 = RegexUtils.mixHash(result * 31, 31, this.title);
        int result3 = RegexUtils.mixHash(result2, 31, this.kind);
        int result4 = RegexUtils.mixHash(result3, 31, this.filter);
        int result5 = RegexUtils.mixHash(result4, 31, this.language);
        Integer num = this.year;
        int result6 = (result5 + (num == null ? 0 : num.hashCode())) * 31;
        int result7 = (Double.hashCode(this.minRating) + result6) * 31;
        return CommonUtils.combineHash(this.maxItems, result7, 31) + Integer.hashCode(this.sortOrder);
    }

    /**
     * Prints every field as name=value in declaration order, inside DashboardModule(...).
     */
    @Override
    public final String toString() {
        return StringUtils.appendAndBuild(new StringBuilder("DashboardModule(key=").append(this.key).append(", title=").append(this.title)
                .append(", kind=").append(this.kind).append(", filter=").append(this.filter).append(", language=").append(this.language)
                .append(", year=").append(this.year).append(", minRating=").append(this.minRating).append(", maxItems=").append(this.maxItems)
                .append(", sortOrder="), this.sortOrder, ")");
    }
}
