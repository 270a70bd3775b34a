/*
 * Immutable record of one episode's metadata that Gson can fill from JSON, with @SerializedName
 * mapping keys such as "tmdb_id" and "releasedate" onto the fields. Every field is nullable and is
 * set once in the constructor, but only duration in seconds, image and plot have getters. equals,
 * hashCode and toString all cover the same nine fields in the same order, so equal objects hash
 * alike and print alike. A second constructor takes a bit mask and can force video to null.
 * Serializable lets instances be passed whole where Java serialization is used.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// ─── EpisodeInfo data class ───────────────────────────────────────────────────

public final class EpisodeInfo implements Serializable {
    @SerializedName("tmdb_id")
    private final String tmdbId;

    @SerializedName("releasedate")
    private final String releaseDate;

    private final String plot;

    /**
     * A boxed Integer lets a missing or null JSON value stay null instead of becoming 0.
     */
    @SerializedName("duration_secs")
    private final Integer durationSecs;

    /**
     * This text form is kept alongside durationSecs; nothing here converts one into the other or
     * checks that they agree.
     */
    private final String duration;

    @SerializedName("movie_image")
    private final String movieImage;

    private final String videoRatio;

    private final Float rating;

    /**
     * The type is Object, so any value is accepted; it joins equality and hashing only through its
     * own equals and hashCode.
     */
    private final Object video;

    public EpisodeInfo(String tmdbId, String releaseDate, String plot, Integer durationSecs, String duration, String movieImage, String videoRatio, Float rating, Object video) {
        this.tmdbId = tmdbId;
        this.releaseDate = releaseDate;
        this.plot = plot;
        this.durationSecs = durationSecs;
        this.duration = duration;
        this.movieImage = movieImage;
        this.videoRatio = videoRatio;
        this.rating = rating;
        this.video = video;
    }

    public final Integer getDurationSecs() {
        return this.durationSecs;
    }

    public final String getMovieImage() {
        return this.movieImage;
    }

    public final String getPlot() {
        return this.plot;
    }

    /**
     * Intrinsics.areEqual is null-safe: two nulls count as equal, and null never equals a non-null
     * value. The class is final, so the instanceof test cannot admit a subclass.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpisodeInfo)) return false;
        EpisodeInfo episodeInfo = (EpisodeInfo) o;
        if (!Intrinsics.areEqual(this.tmdbId, episodeInfo.tmdbId)) return false;
        if (!Intrinsics.areEqual(this.releaseDate, episodeInfo.releaseDate)) return false;
        if (!Intrinsics.areEqual(this.plot, episodeInfo.plot)) return false;
        if (!Intrinsics.areEqual(this.durationSecs, episodeInfo.durationSecs)) return false;
        if (!Intrinsics.areEqual(this.duration, episodeInfo.duration)) return false;
        if (!Intrinsics.areEqual(this.movieImage, episodeInfo.movieImage)) return false;
        if (!Intrinsics.areEqual(this.videoRatio, episodeInfo.videoRatio)) return false;
        if (!Intrinsics.areEqual(this.rating, episodeInfo.rating)) return false;
        if (!Intrinsics.areEqual(this.video, episodeInfo.video)) {
            return false;
        }
        return true;
    }

    /**
     * Each null field adds 0 before the running total is multiplied by 31, and overflow wraps
     * silently. For example, if every field is null the result is 0. If only tmdbId is "a" (hash
     * 97), the result is 97 * 31^8 in int arithmetic.
     */
    @Override
    public final int hashCode() {
        String tmdbId = this.tmdbId;
        int videoHash = 0;
        int hashTmdbId = (tmdbId == null ? 0 : tmdbId.hashCode()) * 31;
        String releaseDate = this.releaseDate;
        int hashReleaseDate = (hashTmdbId + (releaseDate == null ? 0 : releaseDate.hashCode())) * 31;
        String plot = this.plot;
        int hashPlot = (hashReleaseDate + (plot == null ? 0 : plot.hashCode())) * 31;
        Integer durationSecs = this.durationSecs;
        int hashDurationSecs = (hashPlot + (durationSecs == null ? 0 : durationSecs.hashCode())) * 31;
        String duration = this.duration;
        int hashDuration = (hashDurationSecs + (duration == null ? 0 : duration.hashCode())) * 31;
        String movieImage = this.movieImage;
        int hashMovieImage = (hashDuration + (movieImage == null ? 0 : movieImage.hashCode())) * 31;
        String videoRatio = this.videoRatio;
        int hashVideoRatio = (hashMovieImage + (videoRatio == null ? 0 : videoRatio.hashCode())) * 31;
        Float rating = this.rating;
        int hashRating = (hashVideoRatio + (rating == null ? 0 : rating.hashCode())) * 31;
        Object video = this.video;
        if (video != null) {
            videoHash = video.hashCode();
        }
        return hashRating + videoHash;
    }

    /**
     * Null fields are printed as the word "null", because StringBuilder.append writes that for a
     * null argument.
     */
    @Override
    public final String toString() {
        String tmdbId = this.tmdbId;
        String releaseDate = this.releaseDate;
        String plot = this.plot;
        Integer durationSecs = this.durationSecs;
        String duration = this.duration;
        String movieImage = this.movieImage;
        String videoRatio = this.videoRatio;
        Float rating = this.rating;
        Object video = this.video;
        StringBuilder builder = new StringBuilder("EpisodeInfo(tmdbId=").append(tmdbId).append(", releaseDate=").append(releaseDate).append(", plot=");
        builder.append(plot);
        builder.append(", durationSecs=");
        builder.append(durationSecs);
        builder.append(", duration=");
        builder.append(duration).append(", movieImage=").append(movieImage).append(", videoRatio=");
        builder.append(videoRatio);
        builder.append(", rating=");
        builder.append(rating);
        builder.append(", video=");
        builder.append(video);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Only bit 256 of mask is read, and it refers to the ninth argument: when it is set, video is
     * replaced with null. All other bits and marker are ignored.
     */
    public EpisodeInfo(String tmdbId, String releaseDate, String plot, Integer durationSecs, String duration, String movieImage, String videoRatio, Float rating, Object video, int mask, DefaultConstructorMarker marker) {
        this(tmdbId, releaseDate, plot, durationSecs, duration, movieImage, videoRatio, rating, (mask & 256) != 0 ? null : video);
    }
}
