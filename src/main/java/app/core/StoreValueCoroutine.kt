/*
 * Stores the incoming value in the target, passes it to action, then returns true.
 */
package app.core

class StoreValueCoroutine(
    private val target: ValueHolder4,
    private val action: SeriesLoader2
) : suspend (Any?) -> Boolean {
    override suspend fun invoke(value: Any?): Boolean {
        target.value = value
        action.invoke(value)
        return true
    }
}
