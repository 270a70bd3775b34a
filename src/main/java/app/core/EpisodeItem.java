/*
 * Value pair of a season number and an episode, equal only when both match.
 */
package app.core;

public final class EpisodeItem {
    public final int season;
    public final ApiItem episode;

    public EpisodeItem(int season, ApiItem episode) {
        this.season = season;
        this.episode = episode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EpisodeItem)) {
            return false;
        }
        if (this.season != ((EpisodeItem) other).season) {
            return false;
        }
        if (!ObjectUtils.equal(this.episode, ((EpisodeItem) other).episode)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes episode hash plus 31 times season; season 2 with an episode hash of 10 gives 62
        // + 10 = 72.
        return this.episode.hashCode() + (Integer.hashCode(this.season) * 31);
    }

    @Override
    public final String toString() {
        return "EpisodeItem(season=" + this.season + ", episode=" + this.episode + ')';
    }
}
