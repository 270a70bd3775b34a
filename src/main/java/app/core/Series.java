/*
 * Holds one series record as Gson fills it from JSON keys such as series_id and rating_5based,
 * plus categoryName and trailerUrl, which carry no key annotation. All fields are final except
 * youtubeTrailer and trailerUrl, which setters can change after creation. copy$default derives a
 * new instance in which name and categoryId can be replaced. The masked constructor nulls selected
 * optional arguments before delegating to the full constructor. equals, hashCode and toString
 * cover every field in declaration order.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class Series implements Serializable {

    @SerializedName("num")
    private final int num;
    @SerializedName("name")
    private final String name;
    @SerializedName("series_id")
    private final int seriesId;
    @SerializedName("cover")
    private final String cover;
    @SerializedName("plot")
    private final String plot;
    @SerializedName("cast")
    private final String cast;
    @SerializedName("director")
    private final String director;
    @SerializedName("genre")
    private final String genre;
    @SerializedName("releasedate")
    private final String releaseDate;
    @SerializedName("last_modified")
    private final String lastModified;
    @SerializedName("rating")
    private final String rating;
    /**
     * Read as a float while rating stays a String; nothing in this class derives one from the
     * other or keeps them in step.
     */
    @SerializedName("rating_5based")
    private final float rating5based;
    /**
     * Stored as passed in; the getter and copy$default hand out this same list reference, so
     * changes to it show in every holder.
     */
    @SerializedName("backdrop_path")
    private final List<String> backdropPath;
    /**
     * Not final, unlike the JSON fields above, so setYoutubeTrailer can replace it after
     * deserialization.
     */
    @SerializedName("youtube_trailer")
    private String youtubeTrailer;
    @SerializedName("tmdb_id")
    private final String tmdbId;
    @SerializedName("category_id")
    private final String categoryId;
    @SerializedName("episode_run_time")
    private final String episodeRunTime;
    @SerializedName("added")
    private final String added;
    private final String categoryName;
    private String trailerUrl;

    public Series(final int num, final String name, final int seriesId, final String cover, final String plot, final String cast, final String director, final String genre, final String releaseDate, final String lastModified, final String rating, final float rating5based, final List<String> backdropPath, final String youtubeTrailer, final String tmdbId, final String categoryId, final String episodeRunTime, final String added, final String categoryName, final String trailerUrl) {
        this.num = num;
        this.name = name;
        this.seriesId = seriesId;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.lastModified = lastModified;
        this.rating = rating;
        this.rating5based = rating5based;
        this.backdropPath = backdropPath;
        this.youtubeTrailer = youtubeTrailer;
        this.tmdbId = tmdbId;
        this.categoryId = categoryId;
        this.episodeRunTime = episodeRunTime;
        this.added = added;
        this.categoryName = categoryName;
        this.trailerUrl = trailerUrl;
    }

    // A set bit in the mask keeps the original value; a clear trailer-url bit resets it to null.
    public static Series copy$default(final Series series, final String name, final String categoryId, final int mask) {
        // Mask bits: 0x2 keeps name, 0x8000 keeps categoryId, and 0x80000 keeps trailerUrl. For
        // example, mask 0x80002 with categoryId "7" keeps the name and trailer URL and sets
        // categoryId to "7". Mask 0 takes both arguments and drops trailerUrl. Every other field
        // is copied unchanged.
        final int num = series.num;
        final String newName = ((mask & 0x2) != 0x0) ? series.name : name;
        final int seriesId = series.seriesId;
        final String cover = series.cover;
        final String plot = series.plot;
        final String cast = series.cast;
        final String director = series.director;
        final String genre = series.genre;
        final String releaseDate = series.releaseDate;
        final String lastModified = series.lastModified;
        final String rating = series.rating;
        final float rating5based = series.rating5based;
        final List<String> backdropPath = series.backdropPath;
        final String youtubeTrailer = series.youtubeTrailer;
        final String tmdbId = series.tmdbId;
        final String newCategoryId;
        if ((mask & 0x8000) != 0x0) {
            newCategoryId = series.categoryId;
        } else {
            newCategoryId = categoryId;
        }
        final String episodeRunTime = series.episodeRunTime;
        final String added = series.added;
        final String categoryName = series.categoryName;
        final String trailerUrl;
        // Here bit 0x80000 keeps the value; in the masked constructor the same bit nulls it, so
        // the two masks read in opposite senses.
        if ((mask & 0x80000) != 0x0) {
            trailerUrl = series.trailerUrl;
        } else {
            trailerUrl = null;
        }
        // The full constructor is used, so no further nulling applies to the values chosen above.
        return new Series(num, newName, seriesId, cover, plot, cast, director, genre, releaseDate, lastModified, rating, rating5based, backdropPath, youtubeTrailer, tmdbId, newCategoryId, episodeRunTime, added, categoryName, trailerUrl);
    }

    public final String getAdded() {
        return this.added;
    }

    /**
     * Returns the live list, not a copy.
     */
    public final List<String> getBackdropPath() {
        return this.backdropPath;
    }

    public final String getCast() {
        return this.cast;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getDirector() {
        return this.director;
    }

    public final String getGenre() {
        return this.genre;
    }

    public final String getLastModified() {
        return this.lastModified;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPlot() {
        return this.plot;
    }

    public final String getRating() {
        return this.rating;
    }

    public final String getReleaseDate() {
        return this.releaseDate;
    }

    public final int getSeriesId() {
        return this.seriesId;
    }

    public final String getTmdbId() {
        return this.tmdbId;
    }

    public final String getTrailerUrl() {
        return this.trailerUrl;
    }

    public final String getYoutubeTrailer() {
        return this.youtubeTrailer;
    }

    /**
     * trailerUrl takes part in equals and hashCode, so changing it on an instance held in a
     * hash-based set or map keys makes later lookups miss.
     */
    public final void setTrailerUrl(final String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    /**
     * youtubeTrailer also feeds equals and hashCode, so the same care applies as for
     * setTrailerUrl.
     */
    public final void setYoutubeTrailer(final String youtubeTrailer) {
        this.youtubeTrailer = youtubeTrailer;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Series)) {
            return false;
        }
        final Series series = (Series) o;
        // Compares all twenty fields. Intrinsics.areEqual treats two nulls as equal. Float.compare
        // makes NaN equal to NaN but 0.0f unequal to -0.0f, unlike ==. An instance of any other
        // class, including null, is never equal.
        return this.num == series.num && Intrinsics.areEqual((Object) this.name, (Object) series.name) && this.seriesId == series.seriesId && Intrinsics.areEqual((Object) this.cover, (Object) series.cover) && Intrinsics.areEqual((Object) this.plot, (Object) series.plot) && Intrinsics.areEqual((Object) this.cast, (Object) series.cast) && Intrinsics.areEqual((Object) this.director, (Object) series.director) && Intrinsics.areEqual((Object) this.genre, (Object) series.genre) && Intrinsics.areEqual((Object) this.releaseDate, (Object) series.releaseDate) && Intrinsics.areEqual((Object) this.lastModified, (Object) series.lastModified) && Intrinsics.areEqual((Object) this.rating, (Object) series.rating) && Float.compare(this.rating5based, series.rating5based) == 0 && Intrinsics.areEqual((Object) this.backdropPath, (Object) series.backdropPath) && Intrinsics.areEqual((Object) this.youtubeTrailer, (Object) series.youtubeTrailer) && Intrinsics.areEqual((Object) this.tmdbId, (Object) series.tmdbId) && Intrinsics.areEqual((Object) this.categoryId, (Object) series.categoryId) && Intrinsics.areEqual((Object) this.episodeRunTime, (Object) series.episodeRunTime) && Intrinsics.areEqual((Object) this.added, (Object) series.added) && Intrinsics.areEqual((Object) this.categoryName, (Object) series.categoryName) && Intrinsics.areEqual((Object) this.trailerUrl, (Object) series.trailerUrl);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier chain in field order, with a null field adding 0.
        // Objects.hashCode gives the same null handling for name and categoryId. Integer overflow
        // simply wraps.
        final int b = (Integer.hashCode(this.num) * 31 + java.util.Objects.hashCode(this.name)) * 31;
        final int c = (b + Integer.hashCode(this.seriesId)) * 31;
        final String cover = this.cover;
        int hashCode = 0;
        final int n = (c + ((cover == null) ? 0 : cover.hashCode())) * 31;
        final String plot = this.plot;
        final int n2 = (n + ((plot == null) ? 0 : plot.hashCode())) * 31;
        final String cast = this.cast;
        final int n3 = (n2 + ((cast == null) ? 0 : cast.hashCode())) * 31;
        final String director = this.director;
        final int n4 = (n3 + ((director == null) ? 0 : director.hashCode())) * 31;
        final String genre = this.genre;
        final int n5 = (n4 + ((genre == null) ? 0 : genre.hashCode())) * 31;
        final String releaseDate = this.releaseDate;
        final int n6 = (n5 + ((releaseDate == null) ? 0 : releaseDate.hashCode())) * 31;
        final String lastModified = this.lastModified;
        final int n7 = (n6 + ((lastModified == null) ? 0 : lastModified.hashCode())) * 31;
        final String rating = this.rating;
        final int n8 = (n7 + ((rating == null) ? 0 : rating.hashCode())) * 31;
        // Float.hashCode is based on the same bit pattern that Float.compare uses, so equal
        // ratings in equals always hash alike.
        final int a = (Float.hashCode(this.rating5based) + n8) * 31;
        final List backdropPath = this.backdropPath;
        final int n9 = (a + ((backdropPath == null) ? 0 : backdropPath.hashCode())) * 31;
        final String youtubeTrailer = this.youtubeTrailer;
        final int n10 = (n9 + ((youtubeTrailer == null) ? 0 : youtubeTrailer.hashCode())) * 31;
        final String tmdbId = this.tmdbId;
        final int n11 = ((n10 + ((tmdbId == null) ? 0 : tmdbId.hashCode())) * 31 + java.util.Objects.hashCode(this.categoryId)) * 31;
        final String episodeRunTime = this.episodeRunTime;
        final int n12 = (n11 + ((episodeRunTime == null) ? 0 : episodeRunTime.hashCode())) * 31;
        final String added = this.added;
        final int n13 = (n12 + ((added == null) ? 0 : added.hashCode())) * 31;
        final String categoryName = this.categoryName;
        final int n14 = (n13 + ((categoryName == null) ? 0 : categoryName.hashCode())) * 31;
        final String trailerUrl = this.trailerUrl;
        // The last field is added without a further multiply by 31, closing the chain.
        if (trailerUrl != null) {
            hashCode = trailerUrl.hashCode();
        }
        // A null trailerUrl leaves hashCode at its initial 0, matching the null handling of the
        // other fields.
        return n14 + hashCode;
    }

    @Override
    public final String toString() {
        final int num = this.num;
        final String name = this.name;
        final int seriesId = this.seriesId;
        final String cover = this.cover;
        final String plot = this.plot;
        final String cast = this.cast;
        final String director = this.director;
        final String genre = this.genre;
        final String releaseDate = this.releaseDate;
        final String lastModified = this.lastModified;
        final String rating = this.rating;
        final float rating5based = this.rating5based;
        final List backdropPath = this.backdropPath;
        final String youtubeTrailer = this.youtubeTrailer;
        final String tmdbId = this.tmdbId;
        final String categoryId = this.categoryId;
        final String episodeRunTime = this.episodeRunTime;
        final String added = this.added;
        final String categoryName = this.categoryName;
        final String trailerUrl = this.trailerUrl;
        // Produces text in the form "Series(num=1, name=..., trailerUrl=null)". Null fields print
        // as "null" and backdropPath uses the list's own toString.
        final StringBuilder sb = new StringBuilder("Series(num=");
        sb.append(num);
        sb.append(", name=");
        sb.append(name);
        sb.append(", seriesId=");
        sb.append(seriesId);
        sb.append(", cover=");
        sb.append(cover);
        sb.append(", plot=");
        sb.append(plot).append(", cast=").append(cast).append(", director=");
        sb.append(director).append(", genre=").append(genre).append(", releaseDate=");
        sb.append(releaseDate).append(", lastModified=").append(lastModified).append(", rating=");
        sb.append(rating);
        sb.append(", rating5based=");
        sb.append(rating5based);
        sb.append(", backdropPath=");
        sb.append(backdropPath);
        sb.append(", youtubeTrailer=");
        sb.append(youtubeTrailer);
        sb.append(", tmdbId=");
        sb.append(tmdbId).append(", categoryId=").append(categoryId).append(", episodeRunTime=");
        sb.append(episodeRunTime).append(", added=").append(added).append(", categoryName=");
        sb.append(categoryName);
        sb.append(", trailerUrl=");
        sb.append(trailerUrl);
        sb.append(")");
        return sb.toString();
    }

    // Set bits in the mask replace the matching optional arguments with null.
    public Series(final int num, final String name, final int seriesId, final String cover, final String plot, final String cast, final String director, final String genre, final String releaseDate, final String lastModified, final String rating, final float rating5based, final List backdropPath, final String youtubeTrailer, final String tmdbId, final String categoryId, final String episodeRunTime, final String added, final String categoryName, final String trailerUrl, final int mask, final DefaultConstructorMarker marker) {
        // Mask bits: 0x1000 backdropPath, 0x2000 youtubeTrailer, 0x4000 tmdbId, 0x10000
        // episodeRunTime, 0x20000 added, 0x40000 categoryName and 0x80000 trailerUrl. categoryId
        // and the leading fields are always passed through. For example, mask 0x82000 nulls
        // youtubeTrailer and trailerUrl and keeps everything else.
        this(num, name, seriesId, cover, plot, cast, director, genre, releaseDate, lastModified, rating, rating5based, (mask & 0x1000) != 0 ? null : backdropPath,
                (mask & 0x2000) != 0 ? null : youtubeTrailer, (mask & 0x4000) != 0 ? null : tmdbId, categoryId, (0x10000 & mask) != 0 ? null : episodeRunTime,
                (0x20000 & mask) != 0 ? null : added, (0x40000 & mask) != 0 ? null : categoryName, (mask & 0x80000) != 0 ? null : trailerUrl);
    }
}
