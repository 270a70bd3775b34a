package app.core;

import java.util.List;

/**
 * Immutable event record with value equality over all nine fields.
 */
public final class SportsEvent {
    public final String eventId;
    public final long start;
    public final String title;
    public final String competition;
    public final String sport;
    public final String language;
    public final List broadcasters;
    public final List sources;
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
        // Every field is compared null-safely, including both lists, which are compared by
        // content.
        if (!AppUtils.equalsNullSafe(this.eventId, sportsEvent.eventId) || this.start != sportsEvent.start || !AppUtils.equalsNullSafe(this.title, sportsEvent.title) || !AppUtils.equalsNullSafe(this.competition, sportsEvent.competition) || !AppUtils.equalsNullSafe(this.sport, sportsEvent.sport) || !AppUtils.equalsNullSafe(this.language, sportsEvent.language) || !AppUtils.equalsNullSafe(this.broadcasters, sportsEvent.broadcasters) || !AppUtils.equalsNullSafe(this.sources, sportsEvent.sources) || !AppUtils.equalsNullSafe(this.score, sportsEvent.score)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are chained with multiplier 31 in declaration order. eventId, broadcasters and
        // sources are dereferenced directly, so they must be non-null. Only score falls back to 0.
        int iCombined = HashHelper.addStringHash(HashHelper.addStringHash(HashHelper.addStringHash(HashHelper.addStringHash(BigintOps.combineHashLong(this.eventId.hashCode() * 31, this.start, 31), 31, this.title), 31, this.competition), 31, this.sport), 31, this.language);
        int iHashCode = (this.broadcasters.hashCode() + iCombined) * 31;
        int iHashCode2 = (this.sources.hashCode() + iHashCode) * 31;
        EpisodeDetails episodeDetails = this.score;
        return iHashCode2 + (episodeDetails != null ? episodeDetails.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The event id is labelled "id" here, not "eventId".
        return "SportsEvent(id=" + this.eventId + ", start=" + this.start + ", title=" + this.title + ", competition=" + this.competition + ", sport=" + this.sport + ", language=" + this.language + ", broadcasters=" + this.broadcasters + ", sources=" + this.sources + ", score=" + this.score + ")";
    }
}
