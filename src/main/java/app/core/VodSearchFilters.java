/*
 * Immutable video-on-demand search criteria: language and genre codes, a genre label, a minimum
 * year and a minimum rating. The no-argument constructor yields "ALL", "ALL", "", 0 and 0.0. copy
 * builds a variant from chosen fields, and equals, hashCode and toString each cover all five
 * fields.
 */
package app.core;

public final class VodSearchFilters {
    public final String language;
    public final String genre;
    public final String genreLabel;
    public final int minimumYear;
    public final double minimumRating;

    public VodSearchFilters() {
        this("ALL", "ALL", "", 0, 0.0);
    }

    /**
     * A set mask bit keeps that field from filters and ignores the matching argument; a clear bit
     * takes the argument. The bits are 1 language, 2 genre, 4 genreLabel, 8 minimumYear and 16
     * minimumRating, so mask 27 keeps every field except genreLabel.
     */
    public static VodSearchFilters copy(VodSearchFilters filters, String language, String genre, String genreLabel, int minimumYear, double minimumRating, int mask) {
        String newLanguage = (mask & 1) != 0 ? filters.language : language;
        String newGenre = (mask & 2) != 0 ? filters.genre : genre;
        String newGenreLabel = (mask & 4) != 0 ? filters.genreLabel : genreLabel;
        int newMinimumYear = (mask & 8) != 0 ? filters.minimumYear : minimumYear;
        double newMinimumRating = (mask & 16) != 0 ? filters.minimumRating : minimumRating;
        return new VodSearchFilters(newLanguage, newGenre, newGenreLabel, newMinimumYear, newMinimumRating);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof VodSearchFilters)) {
            return false;
        }
        VodSearchFilters other = (VodSearchFilters)object;
        if (!ObjectUtils.equal(this.language, other.language)) {
            return false;
        }
        if (!ObjectUtils.equal(this.genre, other.genre)) {
            return false;
        }
        if (!ObjectUtils.equal(this.genreLabel, other.genreLabel)) {
            return false;
        }
        if (this.minimumYear != other.minimumYear) {
            return false;
        }
        // Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, which matches
        // Double.hashCode below.
        return Double.compare(this.minimumRating, other.minimumRating) == 0;
    }

    @Override
    public final int hashCode() {
        // Calling hashCode needs a non-null language.
        int result = this.language.hashCode() * 31;
        result = HashCodes.addHash(result, 31, this.genre);
        result = HashCodes.addHash(result, 31, this.genreLabel);
        result = CommonUtils.combineHash(this.minimumYear, result, 31);
        return Double.hashCode(this.minimumRating) + result;
    }

    @Override
    public final String toString() {
        // The defaults print as GlossyVodSearchFilters(language=ALL, genre=ALL, genreLabel=,
        // minimumYear=0, minimumRating=0.0).
        StringBuilder stringBuilder = new StringBuilder("GlossyVodSearchFilters(language=");
        stringBuilder.append(this.language);
        stringBuilder.append(", genre=");
        stringBuilder.append(this.genre);
        stringBuilder.append(", genreLabel=");
        stringBuilder.append(this.genreLabel);
        stringBuilder.append(", minimumYear=");
        stringBuilder.append(this.minimumYear);
        stringBuilder.append(", minimumRating=");
        stringBuilder.append(this.minimumRating);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public VodSearchFilters(String language, String genre, String genreLabel, int minimumYear, double minimumRating) {
        this.language = language;
        this.genre = genre;
        this.genreLabel = genreLabel;
        this.minimumYear = minimumYear;
        this.minimumRating = minimumRating;
    }
}
