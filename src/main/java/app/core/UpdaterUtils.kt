package app.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller

/**
 * The settings' second way to install an update: the APK is downloaded and written into a package
 * installer session, which the system then asks the user to confirm.
 */
object UpdaterUtils {
    /** True once the session with the downloaded update was committed. */
    @JvmStatic
    fun startStagedInstall(context: Context, apkUrl: String): Boolean {
        val file = InstallerUtils.downloadApk(context, apkUrl) {}
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        val sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            file.inputStream().use { input ->
                session.openWrite("update.apk", 0, file.length()).use { out ->
                    input.copyTo(out)
                    session.fsync(out)
                }
            }
            // The result comes back to the app's own package; the system shows its confirmation
            val status = PendingIntent.getBroadcast(
                context, sessionId, Intent("${context.packageName}.UPDATE_INSTALLED").setPackage(context.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            session.commit(status.intentSender)
        }
        return true
    }
}
