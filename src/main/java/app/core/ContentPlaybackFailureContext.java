/*
 * Immutable record of one content playback failure: the engine, stage and native decision as small
 * int codes, fallback flags, VLC reason codes and attempt modes, media and series ids, the current
 * and first failure classes, and the requested and observed positions. copy derives a new record
 * that keeps the identity fields of a source and picks each later field, by flag bit, from either
 * the source or the given value. describe builds a compact colon-separated key=value string, while
 * toString dumps every field. Both string methods map the engine codes 1..2 and the stage and
 * decision codes 1..3 to names.
 */
package app.core;

public final class ContentPlaybackFailureContext {
    public final boolean attempted;
    public final PlaybackErrorKind failureClass;
    public final PlaybackErrorKind firstFailureClass;
    /**
     * Engine code: 1 is printed as EXO and 2 as VLC.
     */
    public final int engine;
    public final boolean forcedVlc;
    /**
     * Decision code: 1 EXIT, 2 FALLBACK, 3 UNAVAILABLE.
     */
    public final int nativeDecision;
    public final long observedPositionMs;
    public final long mediaId;
    public final long parentSeriesId;
    public final long requestedStartPositionMs;
    /**
     * Stage code: 1 FALLBACK, 2 TERMINAL, 3 PREPARE.
     */
    public final int stage;
    /**
     * Bit set; describe prints only its low six bits.
     */
    public final long vlcAttemptModes;
    /**
     * When this and vlcLatestReason are both 4 and vlcAttemptModes is 0, describe leaves the VLC
     * section out.
     */
    public final int vlcFirstReason;
    public final int vlcLatestReason;
    public final int vlcReason;

    /**
     * Arguments follow the order that equals compares and toString prints, not the order the
     * fields are declared in; no value is checked.
     */
    public ContentPlaybackFailureContext(int engine, int stage, int nativeDecision, boolean attempted, boolean forcedVlc, int vlcReason, long mediaId, long parentSeriesId, PlaybackErrorKind failureClass, PlaybackErrorKind firstFailureClass, int vlcFirstReason, int vlcLatestReason, long vlcAttemptModes, long requestedStartPositionMs, long observedPositionMs) {
        this.engine = engine;
        this.stage = stage;
        this.nativeDecision = nativeDecision;
        this.attempted = attempted;
        this.forcedVlc = forcedVlc;
        this.vlcReason = vlcReason;
        this.mediaId = mediaId;
        this.parentSeriesId = parentSeriesId;
        this.failureClass = failureClass;
        this.firstFailureClass = firstFailureClass;
        this.vlcFirstReason = vlcFirstReason;
        this.vlcLatestReason = vlcLatestReason;
        this.vlcAttemptModes = vlcAttemptModes;
        this.requestedStartPositionMs = requestedStartPositionMs;
        this.observedPositionMs = observedPositionMs;
    }

    /**
     * engine, stage, nativeDecision, attempted, forcedVlc, vlcReason, mediaId and parentSeriesId
     * always come from source, and failureClass always comes from the argument. Each remaining
     * field takes the source value when its bit is set: 512 firstFailureClass, 1024
     * vlcFirstReason, 2048 vlcLatestReason, 4096 vlcAttemptModes, 8192 requestedStartPositionMs,
     * 16384 observedPositionMs. Example: flags 16896 (512 plus 16384) keeps the source's first
     * failure class and observed position and uses the passed values for the other four.
     */
    public static ContentPlaybackFailureContext copy(ContentPlaybackFailureContext source, PlaybackErrorKind failureClass, PlaybackErrorKind firstFailureClass, int vlcFirstReason, int vlcLatestReason, long vlcAttemptModes, long requestedStartPositionMs, long observedPositionMs, int flags) {
        PlaybackErrorKind newFirst = (flags & 512) != 0 ? source.firstFailureClass : firstFailureClass;
        int newVlcFirst = (flags & 1024) != 0 ? source.vlcFirstReason : vlcFirstReason;
        int newVlcLatest = (flags & 2048) != 0 ? source.vlcLatestReason : vlcLatestReason;
        long newVlcModes = (flags & 4096) != 0 ? source.vlcAttemptModes : vlcAttemptModes;
        long newRequestedStart = (flags & 8192) != 0 ? source.requestedStartPositionMs : requestedStartPositionMs;
        long newObservedPos = (flags & 16384) != 0 ? source.observedPositionMs : observedPositionMs;
        return new ContentPlaybackFailureContext(source.engine, source.stage, source.nativeDecision, source.attempted, source.forcedVlc, source.vlcReason, source.mediaId, source.parentSeriesId, failureClass, newFirst, newVlcFirst, newVlcLatest, newVlcModes, newRequestedStart, newObservedPos);
    }

    public final String describe() {
        String failureName = this.failureClass.name();
        String firstFailureSection = "";
        PlaybackErrorKind first = this.firstFailureClass;
        PlaybackErrorKind unknown = PlaybackErrorKind.UNKNOWN;
        // The first-failure section is ":first_failure=NAME" only when the first failure class is
        // not UNKNOWN; otherwise it is empty.
        if (first != unknown) {
            firstFailureSection = StringUtils.concat(":first_failure=", first.name());
        }
        int vlcFirst = this.vlcFirstReason;
        int vlcLatest = this.vlcLatestReason;
        long vlcModes = this.vlcAttemptModes;
        String vlcSection = "";
        // The modes are masked with 63, so 70 (binary 1000110) prints as 6.
        if (vlcFirst != 4 || vlcLatest != 4 || vlcModes != 0) {
            vlcSection = CommonUtils.concatFive(":vlc_first=", StringUtils.vlcReasonName(vlcFirst), ":vlc_latest=", StringUtils.vlcReasonName(vlcLatest), ":vlc_modes=").append(vlcModes & 63).toString();
        }
        int engine = this.engine;
        String engineName = "EXO";
        // Engine 1 keeps the default "EXO". A code other than 1 or 2 reaches throw null, which
        // raises a NullPointerException; toString prints "null" for the same value.
        if (engine != 1) {
            if (engine == 2) {
                engineName = "VLC";
            } else {
                throw null;
            }
        }
        int stage = this.stage;
        String stageName = "FALLBACK";
        // Stage uses the same pattern with three known codes, and the default covers code 1.
        if (stage != 1) {
            if (stage == 2) {
                stageName = "TERMINAL";
            } else if (stage == 3) {
                stageName = "PREPARE";
            } else {
                throw null;
            }
        }
        int decision = this.nativeDecision;
        String decisionName = "EXIT";
        // Decision uses the same pattern, and code 1 keeps "EXIT".
        if (decision != 1) {
            if (decision == 2) {
                decisionName = "FALLBACK";
            } else if (decision == 3) {
                decisionName = "UNAVAILABLE";
            } else {
                throw null;
            }
        }
        String reasonPart = StringUtils.vlcReasonName(this.vlcReason);
        // The parts go in this order: failure class, the optional first-failure and VLC sections,
        // engine, stage, decision, the two booleans, and the vlcReason name last.
        StringBuilder sb = CommonUtils.concatFive(":failure_class=", failureName, firstFailureSection, vlcSection, ":content_engine=");
        CommonUtils.appendAll(sb, engineName, ":content_stage=", stageName, ":native_decision=");
        sb.append(decisionName);
        sb.append(":fallback_attempted=");
        sb.append(this.attempted);
        sb.append(":forced_vlc=");
        sb.append(this.forcedVlc);
        sb.append(":vlc_reason=");
        sb.append(reasonPart);
        return sb.toString();
    }

    /**
     * All fifteen fields are compared, cheapest int codes first. The enum fields are compared by
     * reference, which is exact for enum constants.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContentPlaybackFailureContext)) {
            return false;
        }
        int engine = this.engine;
        ContentPlaybackFailureContext e2 = (ContentPlaybackFailureContext) other;
        int otherEngine = e2.engine;
        if (engine != otherEngine) {
            return false;
        }
        if (this.stage != e2.stage) {
            return false;
        }
        if (this.nativeDecision != e2.nativeDecision) {
            return false;
        }
        if (this.attempted != e2.attempted) {
            return false;
        }
        if (this.forcedVlc != e2.forcedVlc) {
            return false;
        }
        if (this.vlcReason != e2.vlcReason) {
            return false;
        }
        if (this.mediaId != e2.mediaId) {
            return false;
        }
        if (this.parentSeriesId != e2.parentSeriesId) {
            return false;
        }
        if (this.failureClass != e2.failureClass) {
            return false;
        }
        if (this.firstFailureClass != e2.firstFailureClass) {
            return false;
        }
        if (this.vlcFirstReason != e2.vlcFirstReason) {
            return false;
        }
        if (this.vlcLatestReason != e2.vlcLatestReason) {
            return false;
        }
        if (this.vlcAttemptModes != e2.vlcAttemptModes) {
            return false;
        }
        if (this.requestedStartPositionMs != e2.requestedStartPositionMs) {
            return false;
        }
        return this.observedPositionMs == e2.observedPositionMs;
    }

    /**
     * Folds the same fifteen fields as equals, in the same order, with multiplier 31, using helper
     * functions for the int codes, booleans and longs. observedPositionMs is added last without a
     * further multiply.
     */
    public final int hashCode() {
        int h1 = StringUtils.enumHashCode(this.engine) * 31;
        int hashCode = RegexUtils.combineHashBoolean((((StringUtils.enumHashCode(this.stage) + h1) * 31) + StringUtils.enumHashCode(this.nativeDecision)) * 31, 31, this.attempted);
        boolean z = this.forcedVlc;
        int result = RegexUtils.combineHashBoolean(hashCode, 31, z);
        return Long.hashCode(this.observedPositionMs) + CommonUtils.combineHashLong(CommonUtils.combineHashLong((((((this.firstFailureClass.hashCode() + ((this.failureClass.hashCode() + CommonUtils.combineHashLong(CommonUtils.combineHashLong((StringUtils.enumHashCode(this.vlcReason) + result) * 31, this.mediaId, 31), this.parentSeriesId, 31)) * 31)) * 31) + StringUtils.enumHashCode(this.vlcFirstReason)) * 31) + StringUtils.enumHashCode(this.vlcLatestReason)) * 31, this.vlcAttemptModes, 31), this.requestedStartPositionMs, 31);
    }

    /**
     * Unlike describe, unknown codes print as the text "null" instead of throwing, and the reason
     * codes go through vlcReasonLabel rather than vlcReasonName.
     */
    public final String toString() {
        StringBuilder builder = new StringBuilder("ContentPlaybackFailureContext(engine=");
        int i = this.engine;
        String engineName = i != 1 ? i != 2 ? "null" : "VLC" : "EXO";
        builder.append(engineName);
        builder.append(", stage=");
        int i2 = this.stage;
        String stageName = i2 != 1 ? i2 != 2 ? i2 != 3 ? "null" : "PREPARE" : "TERMINAL" : "FALLBACK";
        builder.append(stageName);
        builder.append(", nativeDecision=");
        int i3 = this.nativeDecision;
        String decisionName = i3 != 1 ? i3 != 2 ? i3 != 3 ? "null" : "UNAVAILABLE" : "FALLBACK" : "EXIT";
        builder.append(decisionName);
        builder.append(", attempted=");
        builder.append(this.attempted);
        builder.append(", forcedVlc=");
        builder.append(this.forcedVlc);
        builder.append(", vlcReason=");
        builder.append(StringUtils.vlcReasonLabel(this.vlcReason));
        builder.append(", mediaId=");
        builder.append(this.mediaId);
        builder.append(", parentSeriesId=");
        builder.append(this.parentSeriesId);
        builder.append(", failureClass=");
        builder.append(this.failureClass);
        builder.append(", firstFailureClass=");
        builder.append(this.firstFailureClass);
        builder.append(", vlcFirstReason=");
        builder.append(StringUtils.vlcReasonLabel(this.vlcFirstReason));
        builder.append(", vlcLatestReason=");
        builder.append(StringUtils.vlcReasonLabel(this.vlcLatestReason));
        builder.append(", vlcAttemptModes=");
        builder.append(this.vlcAttemptModes);
        builder.append(", requestedStartPositionMs=");
        builder.append(this.requestedStartPositionMs);
        builder.append(", observedPositionMs=");
        return StringUtils.appendAndBuild(builder, this.observedPositionMs, ")");
    }
}
