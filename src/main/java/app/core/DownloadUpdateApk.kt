/*
 * Clears earlier downloads and queues this APK through the system DownloadManager into the app's
 * external downloads folder. It returns the manager and download id so the caller can track the
 * download.
 */
package app.core

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

private const val FILE_NAME = "mooda_update.apk"

fun SettingsFragment.downloadUpdateApk(
    context: Context,
    downloadUrl: String,
    cleanTitle: String,
    cleanMessage: String
): Pair<DownloadManager, Long> {
    SettingsFragment.clearDownloadedFiles(context)

    val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FILE_NAME)
    // Frees the fixed file name so the new download lands at the path built above.
    if (file.exists()) {
        file.delete()
    }

    val request = DownloadManager.Request(Uri.parse(downloadUrl)).apply {
        setTitle(cleanTitle)
        setDescription(cleanMessage)
        setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, FILE_NAME)
        setMimeType("application/vnd.android.package-archive")
        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
    }
    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    // The returned id identifies this download in later manager queries.
    val downloadId = manager.enqueue(request)
    return Pair(manager, downloadId)
}
