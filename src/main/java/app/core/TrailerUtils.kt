package app.core

import androidx.media3.common.Player
import java.util.Collections
import java.util.WeakHashMap

/**
 * The trailer previews that play on the content screens. A film or episode player stops them
 * when it starts or closes, so no preview keeps playing behind it.
 */
object TrailerUtils {
    // Weak, so a preview released with its screen drops out by itself.
    private val trailers: MutableSet<Player> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun register(player: Player) {
        trailers.add(player)
    }

    @JvmStatic
    fun stopContentTrailers() {
        val players = trailers.toList()
        trailers.clear()
        players.forEach { player -> runCatching { player.stop() } }
    }
}
