/*
 * Holds one sports event as an immutable value: its id, start time, descriptive text fields,
 * broadcaster and source lists, and an optional score. Equality, hashing and the text form all
 * cover the same nine fields, so two instances built from the same data compare equal and hash
 * alike.
 */
package app.core;

import java.util.List;

public final class SportsEvent {
    public final String eventId;
    /**
     * Start time as a long with no unit given by this code; equals compares it exactly.
     */
    public final long start;
    public final String title;
    public final String competition;
    public final String sport;
    public final String language;
    public final List broadcasters;
    public final List sources;
    /**
     * Score may be null, and hashCode adds 0 for it in that case.
     */
    public final EpisodeDetails score;

    public SportsEvent(String eventId, long start, String title, String competition, String sport, String language, List broadcasters, List sources, EpisodeDetails score) {
        this.eventId = eventId;
        this.start = start;
        this.title = title;
        this.competition = competition;
        this.sport = sport;
        this.language = language;
        this.broadcasters = broadcasters;
        this.sources = sources;
        this.score = score;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SportsEvent)) {
            return false;
        }
        SportsEvent sportsEvent = (SportsEvent) other;
        // Fields are compared in declaration order, and the first mismatch returns false. The two
        // lists are compared as whole values through their own equality.
        if (!ObjectUtils.equal(this.eventId, sportsEvent.eventId) || this.start != sportsEvent.start || !ObjectUtils.equal(this.title, sportsEvent.title) || !ObjectUtils.equal(this.competition, sportsEvent.competition) || !ObjectUtils.equal(this.sport, sportsEvent.sport) || !ObjectUtils.equal(this.language, sportsEvent.language) || !ObjectUtils.equal(this.broadcasters, sportsEvent.broadcasters) || !ObjectUtils.equal(this.sources, sportsEvent.sources) || !ObjectUtils.equal(this.score, sportsEvent.score)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with the usual multiply-by-31 pattern. For example, with a start
        // of 5, Long.hashCode gives 5 (high and low 32 bits XORed), so this step is eventId's hash
        // times 31 plus 5, times 31 again before the title is added.
        int iCombined = (this.eventId.hashCode() * 31 + Long.hashCode(this.start)) * 31;
        // Objects.hashCode gives 0 for a null title, competition, sport or language, so those
        // fields may be null here.
        iCombined = (iCombined + java.util.Objects.hashCode(this.title)) * 31;
        iCombined = (iCombined + java.util.Objects.hashCode(this.competition)) * 31;
        iCombined = (iCombined + java.util.Objects.hashCode(this.sport)) * 31;
        iCombined = (iCombined + java.util.Objects.hashCode(this.language)) * 31;
        // Both lists are hashed through their own hashCode, which depends on their elements and
        // their order.
        int iHashCode = (this.broadcasters.hashCode() + iCombined) * 31;
        int iHashCode2 = (this.sources.hashCode() + iHashCode) * 31;
        EpisodeDetails episodeDetails = this.score;
        return iHashCode2 + (episodeDetails != null ? episodeDetails.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The text form lists all nine fields, labelling the event id as id.
        return "SportsEvent(id=" + this.eventId + ", start=" + this.start + ", title=" + this.title + ", competition=" + this.competition + ", sport=" + this.sport + ", language=" + this.language + ", broadcasters=" + this.broadcasters + ", sources=" + this.sources + ", score=" + this.score + ")";
    }
}
