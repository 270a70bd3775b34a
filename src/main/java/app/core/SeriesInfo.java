/*
 * Immutable, serializable record of a series' descriptive metadata, built either through the
 * constructor or by Gson reflection from JSON. Fields with @SerializedName read the snake_case
 * keys shown, and the rest use their Java field name as the key unless the Gson instance sets a
 * naming policy. Getters expose only some fields; name, cover, cast, lastModified, rating5based
 * and the two ids are reachable only through equals, hashCode and toString, which each cover all
 * fifteen fields.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class SeriesInfo implements Serializable {
    /**
     * When Gson builds the object it sets these final fields reflectively without calling the
     * constructor, so a key missing from the JSON leaves the field null, or 0 for rating5based.
     */
    @SerializedName("backdrop_path")
    private final List<String> backdropPath;
    @SerializedName("category_id")
    private final String categoryId;
    private final String cast;
    private final String cover;
    private final String director;
    @SerializedName("episode_run_time")
    private final String episodeRunTime;
    private final String genre;
    private final String lastModified;
    private final String name;
    private final String plot;
    private final String rating;
    /**
     * The only primitive field: it can never be null, and it is compared and hashed by its float
     * value rather than through ObjectUtils.
     */
    private final float rating5based;
    private final String releaseDate;
    private final String tmdbId;
    @SerializedName("youtube_trailer")
    private final String youtubeTrailer;

    /**
     * Stores each argument as given, with no null checks or copying, in an order that differs from
     * the field declarations; equals, hashCode and toString follow this constructor order.
     */
    public SeriesInfo(String name, String cover, String plot, String cast, String director, String genre, String releaseDate,
                      String lastModified, String rating, float rating5based, List<String> backdropPath, String youtubeTrailer, String episodeRunTime, String tmdbId,
                      String categoryId) {
        this.name = name;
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
        this.episodeRunTime = episodeRunTime;
        this.tmdbId = tmdbId;
        this.categoryId = categoryId;
    }

    /**
     * Raw List return type; the elements are the String paths, and the list object held by this
     * instance is returned itself.
     */
    public final List getBackdropPath() {
        return this.backdropPath;
    }

    public final String getDirector() {
        return this.director;
    }

    public final String getEpisodeRunTime() {
        return this.episodeRunTime;
    }

    public final String getGenre() {
        return this.genre;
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

    public final String getYoutubeTrailer() {
        return this.youtubeTrailer;
    }

    /**
     * Two instances are equal only when all fifteen fields match, checked in constructor order and
     * stopping at the first difference; the instanceof test also rejects null.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeriesInfo)) {
            return false;
        }
        SeriesInfo seriesInfo = (SeriesInfo) other;
        if (!ObjectUtils.equal(this.name, seriesInfo.name)) {
            return false;
        }
        if (!ObjectUtils.equal(this.cover, seriesInfo.cover)) {
            return false;
        }
        if (!ObjectUtils.equal(this.plot, seriesInfo.plot)) {
            return false;
        }
        if (!ObjectUtils.equal(this.cast, seriesInfo.cast)) {
            return false;
        }
        if (!ObjectUtils.equal(this.director, seriesInfo.director)) {
            return false;
        }
        if (!ObjectUtils.equal(this.genre, seriesInfo.genre)) {
            return false;
        }
        if (!ObjectUtils.equal(this.releaseDate, seriesInfo.releaseDate)) {
            return false;
        }
        if (!ObjectUtils.equal(this.lastModified, seriesInfo.lastModified)) {
            return false;
        }
        if (!ObjectUtils.equal(this.rating, seriesInfo.rating)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which keeps
        // equals consistent with Float.hashCode below.
        if (Float.compare(this.rating5based, seriesInfo.rating5based) != 0) {
            return false;
        }
        if (!ObjectUtils.equal(this.backdropPath, seriesInfo.backdropPath)) {
            return false;
        }
        if (!ObjectUtils.equal(this.youtubeTrailer, seriesInfo.youtubeTrailer)) {
            return false;
        }
        if (!ObjectUtils.equal(this.episodeRunTime, seriesInfo.episodeRunTime)) {
            return false;
        }
        if (!ObjectUtils.equal(this.tmdbId, seriesInfo.tmdbId)) {
            return false;
        }
        if (!ObjectUtils.equal(this.categoryId, seriesInfo.categoryId)) {
            return false;
        }
        return true;
    }

    /**
     * A 31-multiplier fold over the same fields in the same order as equals, with null fields
     * other than name contributing 0 and int overflow wrapping silently. Example: with every field
     * but name null and rating5based 0.0f, Float.hashCode gives 0 and the result is
     * name.hashCode() times 31 to the 14th power.
     */
    public int hashCode() {
        int i = this.name.hashCode() * 31;
        String cover = this.cover;
        int hashCode = (i + (cover == null ? 0 : cover.hashCode())) * 31;
        String plot = this.plot;
        int hashCode2 = (hashCode + (plot == null ? 0 : plot.hashCode())) * 31;
        String cast = this.cast;
        int hashCode3 = (hashCode2 + (cast == null ? 0 : cast.hashCode())) * 31;
        String director = this.director;
        int hashCode4 = (hashCode3 + (director == null ? 0 : director.hashCode())) * 31;
        String genre = this.genre;
        int hashCode5 = (hashCode4 + (genre == null ? 0 : genre.hashCode())) * 31;
        String releaseDate = this.releaseDate;
        int hashCode6 = (hashCode5 + (releaseDate == null ? 0 : releaseDate.hashCode())) * 31;
        String lastModified = this.lastModified;
        int hashCode7 = (hashCode6 + (lastModified == null ? 0 : lastModified.hashCode())) * 31;
        String rating = this.rating;
        // Folds two fields: rating is added and multiplied by 31, then the float's hash is added
        // before the next multiply.
        int hashCode8 = (((hashCode7 + (rating == null ? 0 : rating.hashCode())) * 31) + Float.hashCode(this.rating5based)) * 31;
        List<String> backdropPath = this.backdropPath;
        int hashCode9 = (hashCode8 + (backdropPath == null ? 0 : backdropPath.hashCode())) * 31;
        String youtubeTrailer = this.youtubeTrailer;
        int hashCode10 = (hashCode9 + (youtubeTrailer == null ? 0 : youtubeTrailer.hashCode())) * 31;
        String episodeRunTime = this.episodeRunTime;
        int hashCode11 = (hashCode10 + (episodeRunTime == null ? 0 : episodeRunTime.hashCode())) * 31;
        String tmdbId = this.tmdbId;
        int hashCode12 = (hashCode11 + (tmdbId == null ? 0 : tmdbId.hashCode())) * 31;
        String categoryId = this.categoryId;
        return hashCode12 + (categoryId != null ? categoryId.hashCode() : 0);
    }

    /**
     * Null fields print as "null" and backdropPath prints through its list's toString, so the full
     * plot text also lands in the output.
     */
    public String toString() {
        String name = this.name;
        String cover = this.cover;
        String plot = this.plot;
        String cast = this.cast;
        String director = this.director;
        String genre = this.genre;
        String releaseDate = this.releaseDate;
        String lastModified = this.lastModified;
        String rating = this.rating;
        float rating5based = this.rating5based;
        List<String> backdropPath = this.backdropPath;
        String youtubeTrailer = this.youtubeTrailer;
        String episodeRunTime = this.episodeRunTime;
        String tmdbId = this.tmdbId;
        String categoryId = this.categoryId;
        return "SeriesInfo(name=" + name + ", cover=" + cover + ", plot=" + plot + ", cast=" + cast + ", director=" + director + ", genre=" + genre + ", releaseDate=" + releaseDate + ", lastModified=" + lastModified + ", rating=" + rating + ", rating5based=" + rating5based + ", backdropPath=" + backdropPath + ", youtubeTrailer=" + youtubeTrailer + ", episodeRunTime=" + episodeRunTime + ", tmdbId=" + tmdbId + ", categoryId=" + categoryId + ")";
    }
}
