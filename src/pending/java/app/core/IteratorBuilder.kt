package app.core

/**
 * Kotlin's iterator builder (moved word for word out of UiUtils; a copy of the library's
 * coroutine intrinsics, built by nothing): stays out with the other library copies.
 */
object IteratorBuilder {
    @JvmStatic
    fun parseInput(block: BinaryFunction): ParseSession {
        val session = ParseSession()
        session.result = IntrinsicsJvm.wrapContinuationWithReceiver(block, session, session)
        return session
    }
}
