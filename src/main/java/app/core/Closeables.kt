package app.core

/**
 * The dashboard hero's next pick, as HeroState.resolve returns it (null ends the rotation): one of
 * the installed theme's hero images, or a recent item by id.
 */
sealed class Closeables

/** A hero image of the installed theme pack, by its asset key ("hero1"...). */
class ThemeChoice(@JvmField val theme: String) : Closeables()

/** A recent item to show, by its id. */
class ItemChoice(@JvmField val itemId: Int) : Closeables()
