package app.core

/** The provisioning check of generation [revision] of [session] for [device]. */
class RetryAction2(
    private val revision: Long,
    val session: SessionSync,
    private val device: RefreshRequest,
) {
    /** Only the check of the session's current generation, while not reset, may hand on. */
    fun shouldRetry(): Boolean = revision == session.generation && session.session?.stopped == false

    suspend fun run() = RefreshDispatcher(this, session, device).dispatch()
}
