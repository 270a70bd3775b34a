/*
 * Immutable holder for five display strings of a season and episode header, with value-based
 * equality, hashing and a readable toString. equals and hashCode both use all five fields, so two
 * headers with equal strings compare equal and hash alike and can stand in for each other as map
 * keys.
 */
package app.core;

public final class PhoneSeasonHeader {

    public final String seasonTitle;

    public final String episodeTitle;

    public final String episodeDescription;

    public final String seasonCounter;

    public final String episodeCount;

    public PhoneSeasonHeader(String seasonTitle, String episodeTitle, String episodeDescription, String seasonCounter, String episodeCount) {
        this.seasonTitle = seasonTitle;
        this.episodeTitle = episodeTitle;
        this.episodeDescription = episodeDescription;
        this.seasonCounter = seasonCounter;
        this.episodeCount = episodeCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof PhoneSeasonHeader)) {
            return false;
        } else {
            PhoneSeasonHeader other = (PhoneSeasonHeader) o;
            // Fields are compared in declaration order and the first mismatch ends the check with
            // false.
            if (!ObjectUtils.equal(this.seasonTitle, other.seasonTitle)) {
                return false;
            } else if (!ObjectUtils.equal(this.episodeTitle, other.episodeTitle)) {
                return false;
            } else if (!ObjectUtils.equal(this.episodeDescription, other.episodeDescription)) {
                return false;
            } else if (!ObjectUtils.equal(this.seasonCounter, other.seasonCounter)) {
                return false;
            } else {
                return ObjectUtils.equal(this.episodeCount, other.episodeCount);
            }
        }
    }

    @Override
    public int hashCode() {
        // Starts from seasonTitle's hash times 31, chains episodeTitle, episodeDescription and
        // seasonCounter through HashCodes.addHash with 31 each time, and adds episodeCount's hash
        // at the end; seasonTitle and episodeCount are dereferenced directly, so both must be
        // non-null when hashing.
        return HashCodes.addHash(HashCodes.addHash(HashCodes.addHash(this.seasonTitle.hashCode() * 31, 31, this.episodeTitle), 31, this.episodeDescription), 31, this.seasonCounter) + this.episodeCount.hashCode();
    }

    @Override
    public String toString() {
        // Builds "PhoneSeasonHeader(seasonTitle=..., episodeTitle=..., ...", then hands
        // episodeCount and the closing ")" to StringUtils.appendAndBuild to finish the string.
        return StringUtils.appendAndBuild(
                new StringBuilder("PhoneSeasonHeader(seasonTitle=")
                        .append(this.seasonTitle)
                        .append(", episodeTitle=")
                        .append(this.episodeTitle)
                        .append(", episodeDescription=")
                        .append(this.episodeDescription)
                        .append(", seasonCounter=")
                        .append(this.seasonCounter)
                        .append(", episodeCount="),
                this.episodeCount,
                ")"
        );
    }

}
