package app.core

/**
 * Suspend block wrapper used for continuations (no-arg block invocation).
 */
internal class SuspendBlockRunner(
    private val block: suspend () -> Any?
) {
    /**
     * The block runs in the caller's coroutine; its result and any exception pass straight
     * through.
     */
    suspend operator fun invoke(): Any? = block()
}
