/*
 * Immutable record of one moment of playback health: the first and latest stall causes, player
 * state and flags, a set of millisecond ages, decoder and render counters, and the player error
 * code. The constructor only stores its arguments, and roundAge is a separate static helper that
 * it does not apply. equals and hashCode cover the same twenty-five fields in constructor order,
 * so two snapshots built from identical arguments are equal and hash alike. toString prints every
 * field in that same order.
 */
package app.core;

import kotlin.ranges.RangesKt;

public final class PlaybackSnapshot {
    public final int attempt;
    public final boolean decoderReset;
    public final boolean decoderStall;
    /**
     * This field is compared by reference in equals. hashCode calls its hashCode, so it must be
     * non-null whenever a snapshot is hashed.
     */
    public final StallCause firstCause;
    public final boolean loading;
    /**
     * The same rules apply as for firstCause: reference comparison, and it must be non-null for
     * hashCode.
     */
    public final StallCause latestCause;
    public final boolean outputObserved;
    public final boolean overlaySuppressed;
    public final boolean playWhenReady;
    public final boolean playing;
    public final long rawFrameCount;
    public final int renderedBuffers;
    public final long videoSignalCount;
    public final boolean tunnelingEnabled;
    public final int playerErrorCode;
    /**
     * The value is stored exactly as given; the constructor applies no bound to this or any other
     * age.
     */
    public final long bufferedMs;
    public final long tuneAgeMs;
    public final long outageAgeMs;
    public final long bufferingAgeMs;
    public final long progressAgeMs;
    public final long bufferProgressAgeMs;
    public final long frameAgeMs;
    public final long renderedAgeMs;
    public final int state;
    public final int suppression;

    /**
     * The argument order differs from the field declaration order. It is the order used by
     * toString, equals and hashCode, so adding a field means updating all four places
     * consistently.
     */
    public PlaybackSnapshot(StallCause firstCause, StallCause latestCause, int state, boolean playing, boolean playWhenReady, boolean loading, int suppression, long bufferedMs, long tuneAgeMs, long outageAgeMs, long bufferingAgeMs, long progressAgeMs, long bufferProgressAgeMs, long frameAgeMs, long renderedAgeMs, boolean outputObserved, int renderedBuffers, int attempt, boolean decoderStall, boolean decoderReset, boolean overlaySuppressed, long rawFrameCount, long videoSignalCount, boolean tunnelingEnabled, int playerErrorCode) {
        this.firstCause = firstCause;
        this.latestCause = latestCause;
        this.state = state;
        this.playing = playing;
        this.playWhenReady = playWhenReady;
        this.loading = loading;
        this.suppression = suppression;
        this.bufferedMs = bufferedMs;
        this.tuneAgeMs = tuneAgeMs;
        this.outageAgeMs = outageAgeMs;
        this.bufferingAgeMs = bufferingAgeMs;
        this.progressAgeMs = progressAgeMs;
        this.bufferProgressAgeMs = bufferProgressAgeMs;
        this.frameAgeMs = frameAgeMs;
        this.renderedAgeMs = renderedAgeMs;
        this.outputObserved = outputObserved;
        this.renderedBuffers = renderedBuffers;
        this.attempt = attempt;
        this.decoderStall = decoderStall;
        this.decoderReset = decoderReset;
        this.overlaySuppressed = overlaySuppressed;
        this.rawFrameCount = rawFrameCount;
        this.videoSignalCount = videoSignalCount;
        this.tunnelingEnabled = tunnelingEnabled;
        this.playerErrorCode = playerErrorCode;
    }

    @Override
    public final String toString() {
        // Lists all twenty-five fields under the name Snapshot, each as name=value, separated by
        // commas.
        return "Snapshot(firstCause=" + this.firstCause + ", latestCause=" + this.latestCause + ", state=" + this.state + ", playing=" + this.playing + ", playWhenReady=" + this.playWhenReady + ", loading=" + this.loading + ", suppression=" + this.suppression + ", bufferedMs=" + this.bufferedMs + ", tuneAgeMs=" + this.tuneAgeMs + ", outageAgeMs=" + this.outageAgeMs + ", bufferingAgeMs=" + this.bufferingAgeMs + ", progressAgeMs=" + this.progressAgeMs + ", bufferProgressAgeMs=" + this.bufferProgressAgeMs + ", frameAgeMs=" + this.frameAgeMs + ", renderedAgeMs=" + this.renderedAgeMs + ", outputObserved=" + this.outputObserved + ", renderedBuffers=" + this.renderedBuffers + ", attempt=" + this.attempt + ", decoderStall=" + this.decoderStall + ", decoderReset=" + this.decoderReset + ", overlaySuppressed=" + this.overlaySuppressed + ", rawFrameCount=" + this.rawFrameCount + ", videoSignalCount=" + this.videoSignalCount + ", tunnelingEnabled=" + this.tunnelingEnabled + ", playerErrorCode=" + this.playerErrorCode + ')';
    }

    /**
     * Clamps an age to the range -1 through 86,400,000 ms, which is one day. So -5 becomes -1,
     * 5,000 stays 5,000 and 90,000,000 becomes 86,400,000.
     */
    public static final long roundAge(long value) {
        return RangesKt.coerceIn(value, -1L, 86_400_000L);
    }

    @Override
    public final boolean equals(Object obj) {
        // This is an identity short-circuit. The type check that follows also rejects null, since
        // instanceof is false for null.
        if (this == obj) return true;
        if (!(obj instanceof PlaybackSnapshot)) return false;
        PlaybackSnapshot other = (PlaybackSnapshot) obj;
        // The causes use !=, so two snapshots match only when they hold the very same cause
        // objects.
        if (this.firstCause != other.firstCause) return false;
        if (this.latestCause != other.latestCause) return false;
        if (this.state != other.state) return false;
        if (this.playing != other.playing) return false;
        if (this.playWhenReady != other.playWhenReady) return false;
        if (this.loading != other.loading) return false;
        if (this.suppression != other.suppression) return false;
        // Long fields are compared exactly, so ages of 999 and 1000 make the snapshots unequal.
        if (this.bufferedMs != other.bufferedMs) return false;
        if (this.tuneAgeMs != other.tuneAgeMs) return false;
        if (this.outageAgeMs != other.outageAgeMs) return false;
        if (this.bufferingAgeMs != other.bufferingAgeMs) return false;
        if (this.progressAgeMs != other.progressAgeMs) return false;
        if (this.bufferProgressAgeMs != other.bufferProgressAgeMs) return false;
        if (this.frameAgeMs != other.frameAgeMs) return false;
        if (this.renderedAgeMs != other.renderedAgeMs) return false;
        if (this.outputObserved != other.outputObserved) return false;
        if (this.renderedBuffers != other.renderedBuffers) return false;
        if (this.attempt != other.attempt) return false;
        if (this.decoderStall != other.decoderStall) return false;
        if (this.decoderReset != other.decoderReset) return false;
        if (this.overlaySuppressed != other.overlaySuppressed) return false;
        if (this.rawFrameCount != other.rawFrameCount) return false;
        if (this.videoSignalCount != other.videoSignalCount) return false;
        if (this.tunnelingEnabled != other.tunnelingEnabled) return false;
        return this.playerErrorCode == other.playerErrorCode;
    }

    @Override
    public final int hashCode() {
        // Starts the chain with firstCause times 31 and then folds in latestCause. A null cause
        // throws NullPointerException here.
        int hash = this.firstCause.hashCode() * 31;
        int withCauses = (this.latestCause.hashCode() + hash) * 31;
        // Adds state and then the three playback flags, each step taking the running hash and the
        // multiplier 31.
        int withFlags = HashCodes.addBooleanHash(HashCodes.addBooleanHash(HashCodes.addBooleanHash(
                CommonUtils.combineHash(this.state, withCauses, 31), 31, this.playing), 31, this.playWhenReady), 31,
                this.loading);
        // Continues with suppression, the eight long ages from bufferedMs through renderedAgeMs,
        // and outputObserved, in the same order that equals checks them.
        int withAges = HashCodes.addBooleanHash(CommonUtils.combineHashLong(CommonUtils.combineHashLong(CommonUtils.combineHashLong(
                CommonUtils.combineHashLong(CommonUtils.combineHashLong(CommonUtils.combineHashLong(CommonUtils.combineHashLong(
                CommonUtils.combineHashLong(CommonUtils.combineHash(this.suppression, withFlags, 31), this.bufferedMs, 31),
                this.tuneAgeMs, 31), this.outageAgeMs, 31), this.bufferingAgeMs, 31), this.progressAgeMs, 31),
                this.bufferProgressAgeMs, 31), this.frameAgeMs, 31), this.renderedAgeMs, 31), 31, this.outputObserved);
        // renderedBuffers is folded in on its own, between the age block and the decoder block.
        int withBuffers = CommonUtils.combineHash(this.renderedBuffers, withAges, 31);
        // Folds in attempt, the three decoder and overlay flags, the two long counters and
        // tunnelingEnabled.
        int withDecoder = HashCodes.addBooleanHash(CommonUtils.combineHashLong(CommonUtils.combineHashLong(
                HashCodes.addBooleanHash(HashCodes.addBooleanHash(HashCodes.addBooleanHash(
                CommonUtils.combineHash(this.attempt, withBuffers, 31), 31, this.decoderStall), 31, this.decoderReset),
                31, this.overlaySuppressed), this.rawFrameCount, 31), this.videoSignalCount, 31), 31,
                this.tunnelingEnabled);
        // The error code is added last, without another multiplication by 31.
        return Integer.hashCode(this.playerErrorCode) + withDecoder;
    }
}
