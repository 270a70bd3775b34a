/*
 * Runs the VERIFY_GRAPH stage of SplitRecoveryFlow with the given executor, graph and rules.
 */
package app.core

class VerifyGraphCoroutine(
    private val graph: SplitRecoveryOperation,
    private val rules: PairingCapsuleBinding,
    private val executor: DevicePairingSync
) : suspend () -> Unit {
    override suspend fun invoke() {
        SplitRecoveryFlow.runStage(executor, graph, rules, ImportStep.VERIFY_GRAPH)
    }
}
