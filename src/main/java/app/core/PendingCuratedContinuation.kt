package app.core

suspend fun DashboardFragment.PendingCuratedContinuation() {
        // Loads the "pending_curated" section with a refresh bound to this fragment.
        loadOptionalSection("pending_curated") { SuspendRefresh(this).run() }
}
