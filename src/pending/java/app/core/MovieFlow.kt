package app.core

/**
 * Thin wrapper: each run() call invokes the loader once and adds no error handling.
 */
class MovieFlow(private val loader: MovieLoader) {
    suspend fun run() { loader.invoke() }
}
