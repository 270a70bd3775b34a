package app.core

/** A film load to run: the block the caller hands in. */
typealias MovieLoader = suspend () -> Unit

/**
 * Thin wrapper: each run() call invokes the loader once and adds no error handling.
 */
class MovieFlow(private val loader: MovieLoader) {
    suspend fun run() { loader.invoke() }
}
