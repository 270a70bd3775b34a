/*
 * Stores the value in target first, then hands the same value to the updater as a category list.
 */
package app.core

internal class ValueForwarder(
    private val target: ValueHolder4,
    private val action: MovieListUpdater
) {
    suspend fun forward(value: Any?): Boolean {
        target.value = value
        action.update(value as List<Category>?)
        return true
    }
}
