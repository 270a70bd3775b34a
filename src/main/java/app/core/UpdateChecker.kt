/*
 * Checks for a newer release and shows a full-screen update dialog. checkForUpdates runs
 * AppUpdateCheck on the IO dispatcher, and that check can call notifyOnMainThread or
 * showUpdateDialog. The dialog has two modes. An optional update can be postponed or cancelled,
 * and either one runs the listener. A mandatory update offers only the download, which runs in
 * DownloadUpdateCoroutine with progress shown in the dialog.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

class UpdateChecker(val context: Context) {

    /**
     * A single client with 15-second connect and read timeouts, created once for each checker
     * instance.
     */
    val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * On API 28 and later this reads longVersionCode and truncates it to Int. Older releases use
     * the deprecated versionCode, and any failure returns 1.
     */
    fun getVersionCode(context: Context): Int {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            1
        }
    }

    fun checkForUpdates(listener: () -> Unit) {
        // Each call starts a new IO scope. When the listener fires is left to AppUpdateCheck.
        CoroutineScope(Dispatchers.IO).launch {
            AppUpdateCheck(this@UpdateChecker, listener).invoke()
        }
    }

    fun notifyOnMainThread(listener: (() -> Unit)?) {
        // Posting to the main looper lets callers on IO threads run a UI listener. A null listener
        // does nothing.
        Handler(Looper.getMainLooper()).post {
            listener?.invoke()
        }
    }

    fun showUpdateDialog(listener: (() -> Unit)?, version: String, changelog: String, apkUrl: String, isMandatory: Boolean) {
        // Showing a dialog for a finishing or destroyed activity would fail, so the dialog is
        // never shown in that case.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }

        val rootDialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        rootDialog.setContentView(LayoutIds2.dialog_update_modern)
        // A mandatory dialog cannot be cancelled by back or by an outside touch.
        rootDialog.setCancelable(!isMandatory)

        // The `!!` makes this throw at once if the layout lacks any of these views.
        val title = rootDialog.findViewById<TextView>(ViewIds.update_title)!!
        val updateVersion = rootDialog.findViewById<TextView>(ViewIds.update_version)!!
        val message = rootDialog.findViewById<TextView>(ViewIds.update_message)!!
        val btnNow = rootDialog.findViewById<Button>(ViewIds.btn_update_now)!!
        val btnLater = rootDialog.findViewById<Button>(ViewIds.btn_remind_later)!!
        val mandatoryWarning = rootDialog.findViewById<TextView>(ViewIds.txt_warning_mandatory)!!
        val progressBar = rootDialog.findViewById<ProgressBar>(ViewIds.update_progress_bar)!!
        val progressText = rootDialog.findViewById<TextView>(ViewIds.update_progress_text)!!

        if (isMandatory) {
            title.text = "Güncelleme Gerekli\nUpdate Required"
        } else {
            title.text = "Güncelleme Mevcut\nUpdate Available"
        }
        updateVersion.text = "v$version"
        message.text = changelog

        btnNow.setOnClickListener {
            // The release downloads in the program, its progress shown here, and goes to the
            // package installer (DownloadUpdateCoroutine, UpdateResultAction); a failed download
            // of a mandatory update ends the program.
            btnNow.isEnabled = false
            progressBar.visibility = View.VISIBLE
            progressText.visibility = View.VISIBLE
            @Suppress("UNCHECKED_CAST")
            val download = DownloadUpdateCoroutine(apkUrl, this, progressBar, isMandatory, progressBar, progressText, null) as suspend CoroutineScope.() -> Unit
            // The download block is cast to a suspend lambda and launched in its own IO scope.
            CoroutineScope(Dispatchers.IO).launch(block = download)
        }

        if (isMandatory) {
            btnLater.visibility = View.GONE
            mandatoryWarning.visibility = View.VISIBLE
            
            // Prevent back button from dismissing rootDialog
            rootDialog.setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }

        } else {
            btnLater.visibility = View.VISIBLE
            mandatoryWarning.visibility = View.GONE

            // dismiss does not trigger the cancel listener, so the listener runs once on this
            // path.
            btnLater.setOnClickListener {
                rootDialog.dismiss()
                listener?.invoke()
            }
            
            // Back or an outside touch cancels an optional dialog. That also releases the
            // listener, so every way of closing it continues the flow.
            rootDialog.setOnCancelListener {
                listener?.invoke()
            }
        }

        rootDialog.show()
        // Focus starts on the update button so that key or D-pad input lands there first.
        btnNow.requestFocus()
    }
}
