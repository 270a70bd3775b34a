package app.core

/**
 * Runs block with this value as its receiver and returns its result.
 */
suspend inline fun <T, R> T.ReceiverBlockContinuation(block: suspend T.() -> R): R {
    return block()
}
