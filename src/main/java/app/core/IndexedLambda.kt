package app.core

/**
 * A deferred check over two inputs, picked by kind. Kind 20 (sports guide stations): both the
 * channels and the categories are ordinary lists, so the native selector may read them
 * (CategoryPacking.isPlainList); anything else takes the managed path. Kind 21 (theme picker):
 * the pack second becomes the selection of the TeamLogoAdapter first, whose listener is told.
 */
class IndexedLambda(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        20 -> CategoryPacking.isPlainList(first) && CategoryPacking.isPlainList(second)
        21 -> {
            val adapter = first as TeamLogoAdapter
            adapter.selectedTeam = second as String
            adapter.notifyDataSetChanged()
            adapter.listener.onThemeChanged(second)
        }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
