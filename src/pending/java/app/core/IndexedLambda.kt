package app.core

/**
 * A deferred check over two inputs, picked by kind. Kind 20 (sports guide stations): both the
 * channels and the categories are ordinary lists, so the native selector may read them
 * (CategoryPacking.isPlainList); anything else takes the managed path.
 */
class IndexedLambda(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        20 -> CategoryPacking.isPlainList(first) && CategoryPacking.isPlainList(second)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
