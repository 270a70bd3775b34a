package app.core

import android.content.Context
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The theme pack dialog's download step (ClickHandler3 kind 6): an installed pack can be activated
 * at once; otherwise the pack is looked up in the catalog and the download button installs it,
 * showing the progress, after which it can be activated. The dialog's scope runs it.
 */
class ThemeDownloadCoroutine(
    val context: Context,
    val packKey: String,
    val downloadButton: Button,
    val activateButton: Button,
    val body: TextView,
    val progress: ProgressBar,
    val scope: CoroutineScope
) {
    suspend fun run() {
        if (ThemePackManager.loadInstalledTheme(context, packKey) != null) {
            installed()
            return
        }
        val pack = try {
            ThemePackManager.persistLogosBlock(context).firstOrNull { it.key == packKey }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        if (pack == null) {
            body.setText(R.string.theme_pack_failed)
            return
        }
        body.setText(R.string.theme_pack_optional)
        downloadButton.isEnabled = true
        downloadButton.setOnClickListener {
            downloadButton.isEnabled = false
            body.setText(R.string.theme_pack_downloading)
            scope.launch {
                try {
                    // Progress comes from the IO thread; ProgressBar posts it to its own thread
                    ThemePackManager.fetch2(context, pack, onProgress = { done, total ->
                        progress.progress = if (total == 0) 100 else done * 100 / total
                    })
                    installed()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    body.setText(R.string.theme_pack_failed)
                    downloadButton.isEnabled = true
                }
            }
        }
    }

    private fun installed() {
        progress.progress = 100
        body.setText(R.string.theme_pack_installed)
        activateButton.isEnabled = true
    }
}
