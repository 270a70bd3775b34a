/*
 * Value holder for four filter criteria (language, genre, minimum year, minimum rating) with
 * field-by-field equality, a matching hash and a readable string form.
 */
package app.core;

public final class FilterSettings {
    public final String language;
    public final String genre;
    public final int minimumYear;
    public final double minimumRating;

    public FilterSettings(String str, String str2, int i, double d) {
        this.language = str;
        this.genre = str2;
        this.minimumYear = i;
        this.minimumRating = d;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilterSettings)) {
            return false;
        }
        FilterSettings filterSettings = (FilterSettings) obj;
        // Double.compare is used for the rating, so NaN equals NaN and 0.0 differs from -0.0,
        // which keeps equals consistent with Double.hashCode below.
        if (!ObjectUtils.equal(this.language, filterSettings.language) || !ObjectUtils.equal(this.genre, filterSettings.genre) || this.minimumYear != filterSettings.minimumYear || Double.compare(this.minimumRating, filterSettings.minimumRating) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // language.hashCode() is called directly, so hashing needs a non-null language even though
        // equals accepts nulls.
        return Double.hashCode(this.minimumRating) + CommonUtils.combineHash(this.minimumYear, HashCodes.addHash(this.language.hashCode() * 31, 31, this.genre), 31);
    }

    public final String toString() {
        return "Filters(language=" + this.language + ", genre=" + this.genre + ", minimumYear=" + this.minimumYear + ", minimumRating=" + this.minimumRating + ")";
    }
}
