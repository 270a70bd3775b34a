package app.core

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import de.blinkt.openvpn.core.OpenVPNService

/**
 * OpenVPN's profile launch (moved word for word out of UiUtils; the VPN library's own helper):
 * starts the VPN service on a stored profile. The settings' secure connection goes through it.
 */
object VpnLaunchHelper {
    @JvmStatic
    fun startVpnService(
        service: ConnectionProfile,
        context: Context,
        source: String,
        replace: Boolean
    ) {
        val startIntent = Intent(context, OpenVPNService::class.java)
        startIntent.putExtra("de.blinkt.openvpn.profileUUID", service.uuid.toString())
        startIntent.putExtra("de.blinkt.openvpn.profileVersion", service.version)
        startIntent.putExtra("de.blinkt.openvpn.startReason", source)
        // The do-not-replace extra is added only when replace is false. Its absence lets a
        // running VPN be replaced.
        if (!replace) {
            startIntent.putExtra("de.blinkt.openvpn.DO_NOT_REPLACE_RUNNING_VPN", true)
        }
        // From API 26, a service started in the background must go through the foreground path
        // and call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(context, startIntent)
        } else {
            context.startService(startIntent)
        }
    }
}
