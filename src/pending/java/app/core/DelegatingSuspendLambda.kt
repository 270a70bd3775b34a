package app.core

/**
 * Runs block on each call and returns its result unchanged.
 */
class DelegatingSuspendLambda(
    private val block: ValueFunction
) {
    suspend fun run(): Any? {
        return block()
    }
}
