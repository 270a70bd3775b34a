package app.core

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs block on each call and returns its result unchanged.
 */
class DelegatingSuspendLambda(
    private val block: ValueFunction
) {
    suspend fun run(): Any? {
        // block is a suspend block compiled to take the continuation as its one argument
        return suspendCoroutineUninterceptedOrReturn { cont -> block(cont) }
    }
}
