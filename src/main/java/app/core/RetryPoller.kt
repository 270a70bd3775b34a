package app.core

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlin.time.Duration.Companion.seconds

class RetryPoller {
    private val requestExecutor = IoTaskRunner()
    private val maxRetries = 10
    private val maxDelay = 30
    private val maxDuration = 90.seconds
    private val pollIntervalMs = 100L

    suspend fun runWithRetries(address: String, onUpdate: SearchCountUpdater): PairingResult {
        // These throw IllegalArgumentException if the address does not parse or the limits are set
        // out of range.
        require(LocaleHelper.lookupCountry(address) != null)
        require(maxRetries in 1..10)
        require(maxDelay in 1..30)

        val hopAggregates = mutableMapOf<Int, MtrHop>()
        val startNs = System.nanoTime()
        val maxDurationNs = maxDuration.inWholeNanoseconds
        var reachedDestination = false

        repeat(maxRetries) { retry ->
            for (hop in 1..maxDelay) {
                currentCoroutineContext().ensureActive()
                // The overall time limit is checked before every probe; hitting it returns
                // completed=false but keeps any reachedDestination already seen.
                if (System.nanoTime() - startNs >= maxDurationNs) return PairingResult(reachedDestination, false)

                val probe = requestExecutor.invoke(address, hop)
                // Checked again after the probe so a cancelled run neither records nor reports its
                // result.
                currentCoroutineContext().ensureActive()
                if (probe.status == "error" || probe.status == "unsupported") {
                    // Error and unsupported stop all rounds at once; the flag tells the two apart.
                    throw RetryableException(probe.status == "unsupported")
                }

                val responded = probe.status in arrayOf("", "reached", "unreachable")
                val current = hopAggregates[hop] ?: MtrHop(hop, 0, 0, emptyList<String>(), null, 0.0, null, null)
                hopAggregates[hop] = MtrHop(
                    hop,
                    current.sent + 1,
                    current.received + if (responded) 1 else 0,
                    // Keep only the four most recent distinct responder addresses
                    if (!responded) current.addresses else {
                        val previous = current.addresses.plus(probe.address).distinct()
                        val got = previous.size
                        val acceptable = 4
                        // Example: [A,B,C,D] plus E gives [A,B,C,D,E], trimmed to [B,C,D,E].
                        if ((acceptable < got)) previous.takeLast(acceptable) else previous.toList()
                    },
                    if (responded) probe.rtt else null,
                    current.total + if (responded) probe.rtt else 0.0,
                    if (responded) minOf(current.best ?: probe.rtt, probe.rtt) else current.best,
                    if (responded) maxOf(current.worst ?: probe.rtt, probe.rtt) else current.worst,
                )
                // The final hop is known, so hops past it are dropped
                if (probe.status == "reached" || probe.status == "unreachable") {
                    // Stops hops from a longer path in an earlier round from lingering past the
                    // final hop.
                    hopAggregates.keys.removeAll { it > hop }
                }
                onUpdate(hopAggregates.values.sortedBy { it.ttl }, retry + 1)
                if (probe.status == "reached") reachedDestination = true
                delay(pollIntervalMs)
                // Ends only this round; the next round starts again at hop 1, after the usual
                // delay.
                if (probe.status == "reached" || probe.status == "unreachable") return@repeat
            }
        }

        // completed=true means every round ran within the time limit.
        return PairingResult(reachedDestination, true)
    }
}
