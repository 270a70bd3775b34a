package app.core

suspend fun PairingWaitCoroutine(runner: DashboardFragment) {
    // Reads the fragment's combined state once and passes it to loadCategories.
    val dp = runner.combinedState
    runner.reloadCategories(dp)
}
