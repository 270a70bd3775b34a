package app.core

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * The settings' update install: the APK at the update URL is downloaded into the app's downloads
 * folder (where the file provider shares it) and handed to the package installer.
 */
object InstallerUtils {
    private const val FILE_NAME = "mooda_update.apk"

    /** Downloads the update (progress 0..100 on the way) and opens the installer; true once it opened. */
    suspend fun requestInstallWithProgress(context: Context, apkUrl: String, onProgress: (Int) -> Unit): Boolean {
        val file = withContext(Dispatchers.IO) { downloadApk(context, apkUrl, onProgress) }
        return withContext(Dispatchers.Main) {
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        }
    }

    // The APK written to Download/mooda_update.apk; a failed response or an empty body throws
    @JvmStatic
    fun downloadApk(context: Context, apkUrl: String, onProgress: (Int) -> Unit): File {
        require(apkUrl.isNotBlank()) { "No update URL" }
        SettingsFragment.clearDownloadedFiles(context)
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: throw IOException("No download folder")
        dir.mkdirs()
        val file = File(dir, FILE_NAME)
        RetrofitProvider.httpClient.newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
            val body = response.body
            if (!response.isSuccessful || body == null) throw IOException("HTTP " + response.code)
            val total = body.contentLength()
            var done = 0L
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        if (total > 0) onProgress((done * 100 / total).toInt())
                    }
                }
            }
            if (done == 0L) throw IOException("Empty update")
        }
        onProgress(100)
        return file
    }
}
