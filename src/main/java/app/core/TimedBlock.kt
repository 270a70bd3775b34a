/*
 * Runs a suspending block and cancels it with a timeout exception if it takes longer than two
 * minutes.
 */
package app.core

import kotlinx.coroutines.withTimeout

suspend fun <T> withTimeoutBlock(block: suspend () -> T): T =
    withTimeout(120_000L) {
        block()
    }
