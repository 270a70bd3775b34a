package app.core

/**
 * One audio or subtitle track of the player's track lists. groupIndex and trackIndex locate it in
 * the player's track groups (-1 for the "off" entry); language is the track's language tag.
 */
data class TrackItem(
    val groupIndex: Int,
    val trackIndex: Int,
    val label: String,
    val language: String,
    var isSelected: Boolean
)
