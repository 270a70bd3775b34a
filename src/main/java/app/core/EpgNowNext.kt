package app.core

/**
 * The now and next programme of a channel row (ChannelGuideAdapter): titles, and how far the
 * current one has run in percent.
 */
data class EpgNowNext(
    val currentTitle: String?,
    val nextTitle: String?,
    val progress: Int
)
