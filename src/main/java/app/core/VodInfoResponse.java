/*
 * Gson-mapped response that pairs a VodInfo with a Film read from the movie_data key. Equality,
 * hashing and the text form all tolerate null fields.
 */
package app.core;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

public final class VodInfoResponse {
    private final VodInfo info;
    @SerializedName("movie_data")
    private final Film movieData;

    public VodInfoResponse() {
        // Mask 3 sets both bits, so this form yields an instance with both fields null.
        this(null, null, 3, null);
    }

    public VodInfoResponse(final VodInfo info, final Film movieData) {
        this.info = info;
        this.movieData = movieData;
    }

    public VodInfoResponse(final VodInfo info, final Film movieData, final int mask, final DefaultConstructorMarker marker) {
        // Bit 1 of the mask replaces info with null and bit 2 replaces movieData. For example,
        // mask 2 keeps info and drops movieData. The marker is not read.
        this((mask & 1) != 0 ? null : info, (mask & 2) != 0 ? null : movieData);
    }

    public final VodInfo getInfo() {
        return this.info;
    }

    @Override
    public final boolean equals(final Object o) {
        // Identity returns true at once; otherwise the other object must be a VodInfoResponse
        // whose two fields are equal by ObjectUtils.equal.
        if (this != o) {
            if (!(o instanceof VodInfoResponse)) {
                return false;
            }
            final VodInfoResponse vodInfoResponse = (VodInfoResponse)o;
            if (!ObjectUtils.equal(this.info, (Object)vodInfoResponse.info)) {
                return false;
            }
            if (!ObjectUtils.equal(this.movieData, (Object)vodInfoResponse.movieData)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final VodInfo info = this.info;
        int hashCode = 0;
        final int n = (info == null) ? 0 : info.hashCode();
        final Film movieData = this.movieData;
        if (movieData != null) {
            hashCode = movieData.hashCode();
        }
        // Null fields hash as 0. For example, an info hash of 5 with no movieData gives 5 * 31 + 0
        // = 155.
        return n * 31 + hashCode;
    }

    @Override
    public final String toString() {
        final VodInfo info = this.info;
        final Film movieData = this.movieData;
        final StringBuilder sb = new StringBuilder("VodInfoResponse(info=");
        sb.append(info);
        sb.append(", movieData=");
        sb.append(movieData);
        sb.append(")");
        return sb.toString();
    }
}
