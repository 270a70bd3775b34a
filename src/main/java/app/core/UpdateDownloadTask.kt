/*
 * Follows one DownloadManager download of an app update and mirrors its state into a settings
 * fragment's status text, progress bar and check button. run polls a status snapshot on the IO
 * dispatcher and branches on its status. Running, paused and pending downloads only update the UI
 * and keep polling. A successful download opens the package installer. Failure, a missing record,
 * a query error or a detached fragment ends the loop. The fragment's views are read fresh on each
 * pass and accessed through safe calls, so any of them may be null.
 */
package app.core

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.renmerix.mooda.tv.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * One instance tracks the single download named by downloadId. Its only mutable state is the last
 * logged pause reason.
 */
class UpdateDownloadTask(
    private val settingsFragment: SettingsFragment,
    private val context: Context,
    private val downloadManager: DownloadManager,
    private val downloadId: Long
) {

    private val apkFileName = "mooda_update.apk"
    /**
     * Starts as null, so the first pause is always logged.
     */
    private var lastPauseReason: Int? = null

    // Polls the download status once per second until it finishes, fails or is cancelled
    suspend fun run(scope: CoroutineScope) {
        var done = false
        while (scope.isActive && !done) {
            // runCatching turns a thrown query into a failed Result, so the error branch below can
            // report it instead of ending the coroutine.
            val snapshotResult = runCatching {
                withContext(
                    Dispatchers.IO,
                    DownloadStatusQuery(downloadManager, downloadId, null) as suspend CoroutineScope.() -> DownloadSnapshot?
                )
            }

            // Checked after the query returns, so no view is touched once the fragment has been
            // detached or its view destroyed.
            if (!settingsFragment.isAdded || settingsFragment.view == null) break

            if (snapshotResult.isFailure) {
                val error = snapshotResult.exceptionOrNull() ?: IllegalStateException("Update download query failed")
                // Each branch that ends the loop resets pendingReload and re-enables
                // btnCheckUpdate, except the success branch.
                settingsFragment.pendingReload = false
                settingsFragment.btnCheckUpdate?.isEnabled = true
                settingsFragment.updateProgress?.visibility = View.GONE
                settingsFragment.updateStatus?.text = context.getString(R.string.settings_error_with_reason, settingsFragment.describeError(error))
                done = true
                continue
            }

            val download = snapshotResult.getOrNull()
            // A null snapshot is treated as a cancelled download.
            if (download == null) {
                settingsFragment.pendingReload = false
                settingsFragment.btnCheckUpdate?.isEnabled = true
                settingsFragment.updateStatus?.text = context.getString(R.string.update_status_cancelled)
                settingsFragment.updateProgress?.visibility = View.GONE
                done = true
                continue
            }

                when (download.status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        settingsFragment.pendingReload = false
                        settingsFragment.updateStatus?.text = context.getString(R.string.update_status_completed)
                        settingsFragment.updateProgress?.progress = 100
                        
                        // Uses the path from the download's local URI. Without one, it falls back
                        // to the app's external Downloads folder with apkFileName.
                        val file = download.localUri?.let { Uri.parse(it).path }?.let { path -> File(path) }
                            ?: File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFileName)
                            
                        Toast.makeText(context, context.getString(R.string.update_install_starting), Toast.LENGTH_LONG).show()
                        
                        try {
                            // Shadows the constructor context with the fragment's own context,
                            // which requireContext throws for if the fragment is detached; that
                            // throw is caught below.
                            val context = settingsFragment.requireContext()
                            // The installer is started only when the file exists; otherwise the
                            // branch ends without another message.
                            if (file.exists()) {
                                val apkUri = FileProvider.getUriForFile(
                                    context,
                                    "${context.packageName}.fileprovider",
                                    file
                                )
                                val intent = Intent(Intent.ACTION_VIEW).apply {
                                    setDataAndType(apkUri, "application/vnd.android.package-archive")
                                    // The read grant lets the installer open the FileProvider URI,
                                    // which it could not read otherwise.
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                settingsFragment.startActivity(intent)
                            }
                        } catch (e: Exception) {
                            Toast.makeText(settingsFragment.requireContext(), settingsFragment.getString(R.string.update_install_error, settingsFragment.describeError(e)), Toast.LENGTH_LONG).show()
                        }
                        
                        done = true
                    }
                    DownloadManager.STATUS_RUNNING -> {
                        val total = download.totalBytes
                        // A total of zero or less means the size is unknown, so the plain
                        // downloading text is shown and no division happens.
                        if (total > 0) {
                            // Multiplying before dividing keeps integer precision: 512000 of
                            // 2048000 bytes gives 51200000 / 2048000 = 25.
                            val progress = (download.downloadedBytes * 100 / total).toInt()
                            settingsFragment.updateStatus?.text = context.getString(R.string.update_status_downloading_percent, progress)
                            settingsFragment.updateProgress?.progress = progress
                        } else {
                            settingsFragment.updateStatus?.text = context.getString(R.string.update_status_downloading)
                        }
                    }
                    DownloadManager.STATUS_PAUSED -> {
                        val reason = download.reason
                        // Logs only when the reason changes, so a long pause is not logged once
                        // per second.
                        if (lastPauseReason != reason) {
                            Log.w("SettingsFragment", "Update download paused: reason=$reason")
                            lastPauseReason = reason
                        }
                        settingsFragment.updateStatus?.text = context.getString(R.string.update_download_paused)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        settingsFragment.pendingReload = false
                        settingsFragment.btnCheckUpdate?.isEnabled = true
                        Log.e("SettingsFragment", "Update download failed: reason=${download.reason}")
                        settingsFragment.updateStatus?.text = context.getString(R.string.update_download_failed)
                        settingsFragment.updateProgress?.visibility = View.GONE
                        done = true
                    }
                    DownloadManager.STATUS_PENDING -> {
                        settingsFragment.updateStatus?.text = context.getString(R.string.update_status_waiting)
                    }
                }

            // Skips the wait after a final state so the loop exits at once.
            if (!done) {
                delay(1000)
            }
        }
    }
}
