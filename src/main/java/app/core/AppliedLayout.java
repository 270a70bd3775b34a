/*
 * Immutable value object recording a media player together with the size, resize mode, output flag
 * and video geometry applied to it. equals and hashCode cover the same six fields, so equal
 * layouts hash alike and instances work as hash keys.
 */
package app.core;

import org.videolan.libvlc.MediaPlayer;

public final class AppliedLayout {
    public final MediaPlayer player;
    public final int width;
    public final int height;
    public final ResizeMode mode;
    public final boolean hasOutput;
    public final VideoGeometry video;

    /**
     * The ratio argument is stored as mode.
     */
    public AppliedLayout(MediaPlayer player, int width, int height, ResizeMode ratio, boolean hasOutput, VideoGeometry videoGeometry) {
        this.player = player;
        this.width = width;
        this.height = height;
        this.mode = ratio;
        this.hasOutput = hasOutput;
        this.video = videoGeometry;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppliedLayout)) {
            return false;
        }
        AppliedLayout other = (AppliedLayout) obj;
        if (!ObjectUtils.equal(this.player, other.player)) {
            return false;
        }
        if (this.width != other.width) {
            return false;
        }
        if (this.height != other.height) {
            return false;
        }
        if (mode != other.mode) {
            return false;
        }
        if (hasOutput != other.hasOutput) {
            return false;
        }
        // Video is compared last; hashCode likewise counts a null video as 0.
        return ObjectUtils.equal(video, other.video);
    }

    @Override
    public final int hashCode() {
        // Builds the hash in the same field order that equals checks (player, width, height, mode
        // with hasOutput, then video), passing 31 as the multiplier at each step.
        int base = this.player.hashCode() * 31;
        int withWidth = CommonUtils.combineHash(this.width, base, 31);
        int withHeight = CommonUtils.combineHash(this.height, withWidth, 31);
        int withMode = HashCodes.addBooleanHash((mode.hashCode() + withHeight) * 31, 31, hasOutput);
        VideoGeometry videoGeometry = this.video;
        int videoHash = videoGeometry == null ? 0 : videoGeometry.hashCode();
        return withMode + videoHash;
    }

    @Override
    public final String toString() {
        return "AppliedLayout(player=" + this.player + ", width=" + this.width + ", height=" + this.height + ", mode=" + this.mode + ", hasOutput=" + this.hasOutput + ", video=" + this.video + ")";
    }
}
