/*
 * Starts an update download on the IO dispatcher and then either launches a task that tracks the
 * returned download, or restores the update controls and reports the error in the status text and
 * a toast.
 */
package app.core

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts the update download and tracks it, or shows the error when starting fails.
 */
class StartUpdateDownload(
    private val model: SettingsFragment,
    private val context: Context,
    private val url: String,
    private val fileName: String,
    private val title: String?,
) {
    @Suppress("unused")
    suspend fun run() {
        // runCatching also catches cancellation, so it is rethrown before any outcome is handled.
        val result = runCatching {
            withContext(Dispatchers.IO) {
                model.downloadUpdateApk(context, url, fileName, title ?: "")
            }
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }

        // Cleared on success and failure alike.
        model.viewReady = false
        result.onSuccess { pl ->
            val downloadManager = pl.first
            val downloadId = pl.second
            model.pendingReload = true
            // Any earlier tracking job is cancelled first, so only one task follows a download; it
            // runs in the view lifecycle scope and stops with the view.
            model.loadJob?.cancel()
            model.loadJob = model.viewLifecycleOwner.lifecycleScope.launch {
                UpdateDownloadTask(model, context, downloadManager, downloadId).run(this)
            }
        }

        result.onFailure { e ->
            model.btnCheckUpdate?.isEnabled = true
            model.updateProgress?.visibility = View.GONE
            model.updateStatus?.text = context.getString(
                R.string.settings_error_with_reason,
                model.describeError(e),
            )
            Toast.makeText(
                context,
                context.getString(R.string.update_start_error, model.describeError(e)),
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}
