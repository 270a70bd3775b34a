package app.core

/**
 * Where a pairing bootstrap step sends the start flow (a BootstrapDestination value), and whether
 * the step verified the pairing; only verifyPairing sets verified.
 */
data class BootstrapResult(val destination: Int, val verified: Boolean)
