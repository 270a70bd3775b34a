package app.core

/** The episode list the series player moves through, and the episode it plays. */
class EpisodePlaylist private constructor() {
    var episodes: List<ApiItem> = emptyList()
    /** Index in [episodes]; -1 when there is no position to move from. */
    var currentIndex: Int = -1

    companion object {
        private val instance = EpisodePlaylist()

        @JvmStatic
        fun getInstance(): EpisodePlaylist = instance
    }
}
