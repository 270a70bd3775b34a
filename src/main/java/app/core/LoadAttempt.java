/*
 * Holds the counts, timing, status code and presence flags of one load attempt in public final
 * fields, and gives the record value semantics: equals compares all fourteen fields, hashCode
 * folds the same fields in the same order, and toString prints each one as name=value. Instances
 * are built only through the single constructor, which copies every argument straight into its
 * field.
 */
package app.core;

/**
 * Immutable record of one load attempt.
 */
public final class LoadAttempt {
    public final int    number;
    public final boolean refresh;
    public final long   elapsedMs;
    public final String  phase;
    public final int    httpCode;

    public final int    sourceSeasons;
    public final int    sourceGroups;
    public final int    sourceEpisodes;
    public final int    mappedEpisodes;
    public final int    unmatchedGroups;
    public final String  causeTypes;

    public final boolean bodyPresent;
    public final boolean seasonsPresent;
    public final boolean episodesPresent;

    /**
     * Arguments are stored without checks, so negative counts, a null phase or a null causeTypes
     * are kept as given, and later compared and printed as they are.
     */
    public LoadAttempt(
            int number, boolean refresh, long elapsedMs,
            String phase, int httpCode,
            int sourceSeasons, int sourceGroups, int sourceEpisodes,
            int mappedEpisodes, int unmatchedGroups,
            String causeTypes,
            boolean bodyPresent, boolean seasonsPresent, boolean episodesPresent) {
        this.number = number;
        this.refresh = refresh;
        this.elapsedMs = elapsedMs;
        this.phase = phase;
        this.httpCode = httpCode;
        this.sourceSeasons = sourceSeasons;
        this.sourceGroups = sourceGroups;
        this.sourceEpisodes = sourceEpisodes;
        this.mappedEpisodes = mappedEpisodes;
        this.unmatchedGroups = unmatchedGroups;
        this.causeTypes = causeTypes;
        this.bodyPresent = bodyPresent;
        this.seasonsPresent = seasonsPresent;
        this.episodesPresent = episodesPresent;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoadAttempt)) {
            return false;
        }
        LoadAttempt other = (LoadAttempt) o;
        if (number != other.number) {
            return false;
        }
        if (refresh != other.refresh) {
            return false;
        }
        if (elapsedMs != other.elapsedMs) {
            return false;
        }
        // The two String fields go through ObjectUtils.equal instead of !=, so the helper decides
        // their equality rather than a reference comparison.
        if (!ObjectUtils.equal(phase, other.phase)) {
            return false;
        }
        if (httpCode != other.httpCode) {
            return false;
        }
        if (sourceSeasons != other.sourceSeasons) {
            return false;
        }
        if (sourceGroups != other.sourceGroups) {
            return false;
        }
        if (sourceEpisodes != other.sourceEpisodes) {
            return false;
        }
        if (mappedEpisodes != other.mappedEpisodes) {
            return false;
        }
        if (unmatchedGroups != other.unmatchedGroups) {
            return false;
        }
        if (!ObjectUtils.equal(causeTypes, other.causeTypes)) {
            return false;
        }
        if (bodyPresent != other.bodyPresent) {
            return false;
        }
        if (seasonsPresent != other.seasonsPresent) {
            return false;
        }
        return episodesPresent == other.episodesPresent;
    }

    @Override
    public final int hashCode() {
        int withPhase = HashCodes.addHash(CommonUtils.combineHashLong(HashCodes.addBooleanHash(Integer.hashCode(number) * 31, 31, refresh), elapsedMs, 31), 31, phase);
        int withHttpCode = HashCodes.combine(httpCode, withPhase, 31);
        int withSeasons = HashCodes.combine(sourceSeasons, withHttpCode, 31);
        int withGroups = HashCodes.combine(sourceGroups, withSeasons, 31);
        int withEpisodes = HashCodes.combine(sourceEpisodes, withGroups, 31);
        int withMapped = HashCodes.combine(mappedEpisodes, withEpisodes, 31);
        int withFlags = HashCodes.addBooleanHash(HashCodes.addBooleanHash(HashCodes.addHash(HashCodes.combine(unmatchedGroups, withMapped, 31), 31, causeTypes), 31, bodyPresent), 31, seasonsPresent);
        // episodesPresent is added at the end without a further multiplication by 31.
        return Boolean.hashCode(episodesPresent) + withFlags;
    }

    @Override
    public final String toString() {
        // The label reads Attempt rather than the class name, and each field appears in
        // declaration order.
        return "Attempt(number=" + number + ", refresh=" + refresh + ", elapsedMs=" + elapsedMs + ", phase=" + phase
                + ", httpCode=" + httpCode + ", sourceSeasons=" + sourceSeasons + ", sourceGroups=" + sourceGroups
                + ", sourceEpisodes=" + sourceEpisodes + ", mappedEpisodes=" + mappedEpisodes
                + ", unmatchedGroups=" + unmatchedGroups + ", causeTypes=" + causeTypes + ", bodyPresent=" + bodyPresent
                + ", seasonsPresent=" + seasonsPresent + ", episodesPresent=" + episodesPresent + ")";
    }
}
