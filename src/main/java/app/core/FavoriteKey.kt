package app.core

/** The card the dashboard tracks as focused on TV: the item's type and id. */
data class FavoriteKey(val type: String, val id: Int)
