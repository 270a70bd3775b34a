/*
 * Immutable value holder for one item's detail fields: eight nullable strings and two nullable
 * counts, all set once in the constructor. equals, hashCode and toString each cover the same ten
 * fields. Two instances compare equal exactly when every field matches, and a null field matches
 * only another null.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class SpotlightDetails {
    public final Integer episodeCount;
    public final String plot;
    public final String genre;
    public final String director;
    public final String date;
    public final String duration;
    public final String rating;
    public final String backdrop;
    public final String trailerKey;
    public final Integer seasonCount;

    /**
     * Parameter order differs from field declaration order: plot comes first and episodeCount
     * last, so positional callers must follow this signature, not the field list.
     */
    public SpotlightDetails(String plot, String genre, String director, String date, String duration, String rating, String backdrop, String trailerKey, Integer seasonCount, Integer episodeCount) {

        this.plot = plot;
        this.genre = genre;
        this.director = director;
        this.date = date;
        this.duration = duration;
        this.rating = rating;
        this.backdrop = backdrop;
        this.trailerKey = trailerKey;
        this.seasonCount = seasonCount;
        this.episodeCount = episodeCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpotlightDetails)) {
            return false;
        }
        SpotlightDetails spotlightDetails = (SpotlightDetails) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise defers to equals; the checks
        // stop at the first difference, in constructor order.
        if (!Intrinsics.areEqual(this.plot, spotlightDetails.plot)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.genre, spotlightDetails.genre)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.director, spotlightDetails.director)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, spotlightDetails.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.duration, spotlightDetails.duration)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rating, spotlightDetails.rating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.backdrop, spotlightDetails.backdrop)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.trailerKey, spotlightDetails.trailerKey)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seasonCount, spotlightDetails.seasonCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeCount, spotlightDetails.episodeCount)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.plot;
        int i = 0;
        // A 31-multiplier fold in constructor order with null counted as 0. For plot "a" (hash 97)
        // and every other field null, the result is 97 × 31^9, with int overflow wrapping.
        int hash1 = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.genre;
        int hash2 = (hash1 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.director;
        int hash3 = (hash2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.date;
        int hash4 = (hash3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.duration;
        int hash5 = (hash4 + (str5 == null ? 0 : str5.hashCode())) * 31;
        String str6 = this.rating;
        int hash6 = (hash5 + (str6 == null ? 0 : str6.hashCode())) * 31;
        String str7 = this.backdrop;
        int hash7 = (hash6 + (str7 == null ? 0 : str7.hashCode())) * 31;
        String str8 = this.trailerKey;
        int hash8 = (hash7 + (str8 == null ? 0 : str8.hashCode())) * 31;
        Integer num = this.seasonCount;
        int hash9 = (hash8 + (num == null ? 0 : num.hashCode())) * 31;
        Integer num2 = this.episodeCount;
        // The last field is added without a trailing multiply, so its null check is written out
        // separately, with i as the zero default.
        if (num2 != null) {
            i = num2.hashCode();
        }
        return hash9 + i;
    }

    @Override
    public final String toString() {
        // Fields print in constructor order, and string concatenation turns a null field into the
        // text null.
        return "SpotlightDetails(plot=" + this.plot + ", genre=" + this.genre + ", director=" + this.director + ", date=" + this.date + ", duration=" + this.duration + ", rating=" + this.rating + ", backdrop=" + this.backdrop + ", trailerKey=" + this.trailerKey + ", seasonCount=" + this.seasonCount + ", episodeCount=" + this.episodeCount + ")";
    }
}
