// Stand-in for the backup VPN clients the settings' secure connection switch boots (an IKEv2 and a
// WireGuard client, and the job that renews their profile), under the names the program's files
// use. No tunnel is built: a profile is the configuration text the device's record holds
// (devices/<mac12>/configBlob3); importing it stores it in the OpenVPN stand-in's profile store as
// the profile the VPN service starts, which then reports the connection levels the settings show.
package app.core

import android.content.Context
import android.preference.PreferenceManager
import java.util.UUID
import kotlin.Result

/** A backup VPN profile: its configuration text. */
class BackupVpnProfile(val config: String) {
    companion object {
        // The device record's token is the profile itself; a missing or blank one is a failure
        @JvmStatic
        fun parse(token: String?): Result<BackupVpnProfile> =
            if (token.isNullOrBlank()) {
                Result.failure(IllegalStateException("No backup VPN profile"))
            } else {
                Result.success(BackupVpnProfile(token.trim()))
            }
    }
}

/** The IKEv2 client: takes a profile, which both backup clients then hold. */
object IkeV2BackupAppBooter {
    private val PROFILE_UUID: UUID = UUID.nameUUIDFromBytes("backup-vpn".toByteArray())

    @JvmStatic
    fun importFromProfile(context: Context, profile: BackupVpnProfile): Boolean {
        ProfileStore.loadAll(context)
        val stored = ProfileStore.findByUuid(PROFILE_UUID.toString()) ?: ConnectionProfile(PROFILE_UUID, "Backup VPN")
        stored.config = profile.config
        ProfileStore.saveProfile(context, stored)
        // The service starts this profile when it is started without one
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("alwaysOnVpn", stored.getUuidString())
            .remove("lastConnectedProfile")
            .apply()
        WireGuardBackupAppBooter.prefs(context).edit().putString("profile", profile.config).apply()
        return true
    }
}

/** The WireGuard client: whether it holds a profile, and whether it may run. */
object WireGuardBackupAppBooter {
    fun prefs(context: Context) = context.getSharedPreferences("backup_vpn_wireguard", Context.MODE_PRIVATE)

    @JvmStatic
    fun hasProfile(context: Context): Boolean = prefs(context).getString("profile", null) != null

    @JvmStatic
    fun setEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean("enabled", enabled).apply()
    }
}

/** The profile renewal job: when the imported profile is next fetched again (a day later). */
object BackupVpnRenewalWorker {
    @JvmStatic
    fun schedule(context: Context) {
        context.getSharedPreferences("backup_vpn_renewal", Context.MODE_PRIVATE).edit()
            .putLong("next_renewal", System.currentTimeMillis() + 24 * 60 * 60 * 1000L).apply()
    }
}
