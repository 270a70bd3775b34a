package app.core

@Suppress("RedundantSuspendModifier")
internal suspend inline fun <T, R> BlockInvokeContinuation(
    instance: T,
    noinline block: suspend T.() -> R,
): R {
    // Invokes block with instance as its receiver. Exceptions propagate unchanged.
    return instance.block()
}
