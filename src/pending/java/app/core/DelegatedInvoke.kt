/*
 * Runs the wrapped SeriesLoader's invoke from a suspending run call.
 */
package app.core

class DelegatedInvoke(private val inner: SeriesLoader) {
    suspend fun run() {
        inner.invoke()
    }
}
