package app.core

/**
 * The hero's place in its rotation: the theme's hero artworks first, then the recent items.
 */
class HeroState {
    @JvmField var position = -1

    companion object {
        /** The next thing to show, or null when there is nothing. */
        @JvmStatic
        fun resolve(state: HeroState, itemIds: List<Int>, heroCount: Int): Closeables? {
            val total = heroCount + itemIds.size
            if (total == 0) return null
            state.position = (state.position + 1) % total
            return if (state.position < heroCount) ThemeChoice(state.position) else ItemChoice(itemIds[state.position - heroCount])
        }
    }
}

/** One step of the hero rotation. */
sealed class Closeables

/** Hero artwork [theme] (its index) of the installed theme. */
class ThemeChoice(@JvmField val theme: Int) : Closeables()

/** The recent item with id [itemId]. */
class ItemChoice(@JvmField val itemId: Int) : Closeables()
