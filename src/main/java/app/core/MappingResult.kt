package app.core

/**
 * What [SeasonGrouper.groupBySeason] made of one series answer: the seasons shown, the episodes
 * of each season keyed by its number, the raw item count and the sections no season took.
 */
data class MappingResult(
    val seasons: List<Season>,
    val episodesBySeason: Map<String, List<ApiItem>>,
    val sourceEpisodes: Int,
    val unmatchedGroups: Int
) {
    /** Episodes placed in a season. */
    val count: Int get() = episodesBySeason.values.sumOf { it.size }
}
