package app.core

/**
 * Outcome of starting a VPN profile: connected, failed, or [PermissionRequired] with the system's
 * consent intent to launch first.
 */
interface PermissionState

/** The profile was started. */
object SecureConnectionConnected : PermissionState

/** The profile could not be started. */
object SecureConnectionFailed : PermissionState

/**
 * A start that waits for the user's VPN consent; it is retried with the same values once the
 * consent activity returns OK.
 */
data class PendingSecureConnection(
    val config: VpnConfiguration,
    val endpoint: Endpoint,
    val serverId: String,
    val label: String
)
