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
        require(DialogHelpers.parseAddress(address) != null)
        require(maxRetries in 1..10)
        require(maxDelay in 1..30)

        val hopAggregates = mutableMapOf<Int, HopStats>()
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

                val responded = probe.status in arrayOf("hop", "reached", "unreachable")
                val current = hopAggregates[hop] ?: HopStats(hop, sent = 0, received = 0, addresses = emptyList(), last = null, total = 0.0, best = null, worst = null)
                hopAggregates[hop] = current.copy(
                    sent = current.sent + 1,
                    received = current.received + if (responded) 1 else 0,
                    // Keep only the four most recent distinct responder addresses
                    addresses = if (!responded) current.addresses else {
                        val previous = current.addresses.plus(probe.address).distinct()
                        val got = previous.size
                        val acceptable = 4
                        // Example: [A,B,C,D] plus E gives [A,B,C,D,E], trimmed to [B,C,D,E].
                        if ((acceptable < got)) previous.takeLast(acceptable) else previous.toList()
                    },
                    last = if (responded) probe.rtt else null,
                    total = current.total + if (responded) probe.rtt else 0.0,
                    best = if (responded) minOf(current.best ?: probe.rtt, probe.rtt) else current.best,
                    worst = if (responded) maxOf(current.worst ?: probe.rtt, probe.rtt) else current.worst,
                )
                // The final hop is known, so hops past it are dropped
                if (probe.status == "reached" || probe.status == "unreachable") {
                    // Stops hops from a longer path in an earlier round from lingering past the
                    // final hop.
                    hopAggregates.keys.removeAll { it > hop }
                }
                onUpdate(hopAggregates.values.sortedBy { it.hop }, retry + 1)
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
