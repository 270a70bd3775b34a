package app.core

import android.content.Context
import android.net.VpnService
import java.util.UUID

/**
 * Starts the settings' secure connection: the configuration is rendered for [endpoint] with the
 * account's user name ([serverId]) and password ([label]), stored as the endpoint's OpenVPN
 * profile and handed to the VPN service. Without the system's VPN consent it answers
 * [PermissionRequired] with the consent intent; the caller starts again once it is given.
 */
fun startVpnProfile(
    context: Context,
    config: VpnConfiguration,
    endpoint: Endpoint,
    serverId: String,
    label: String
): PermissionState = try {
    val text = config.buildConfigText(endpoint, serverId, label)
    // One stored profile per endpoint, so reconnecting replaces it rather than adding another
    val uuid = UUID.nameUUIDFromBytes("${endpoint.host}:${endpoint.port}/${endpoint.protocol}".toByteArray())
    ProfileStore.loadAll(context)
    val profile = ProfileStore.findByUuid(uuid.toString())
        ?: ConnectionProfile(uuid, "VPN ${endpoint.index + 1}")
    profile.config = text
    ProfileStore.saveProfile(context, profile)
    val consent = VpnService.prepare(context)
    if (consent != null) {
        PermissionRequired(consent)
    } else {
        VpnLaunchHelper.startVpnService(profile, context, "settings", true)
        SecureConnectionConnected
    }
} catch (e: Exception) {
    SecureConnectionFailed
}
