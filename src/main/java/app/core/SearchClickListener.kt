/*
 * Handles clicks on the traceroute dialog's buttons, with mode choosing the action. Mode 0 inserts
 * a colon and mode 1 validates the target and starts a run; any other value stops the trace.
 * Starting saves the target to a recent list in preferences, refreshes the recent buttons and
 * hides the keyboard. It then launches a job that is handed the previous job and a new run id.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.launch

class SearchClickListener(
    private val owner: TracerouteDialogFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = owner
        when (mode) {
            0 -> dialog.insertText(":")
            1 -> {
                val validated = TracerouteDialogFragment.normalizeTarget(dialog.targetInput!!.text.toString())
                if (validated == null) {
                    dialog.targetInput!!.error = dialog.getString(R.string.mtr_invalid)
                    dialog.targetInput!!.requestFocus()
                    return
                }
                val store = dialog.recentStore!!
                // The validated value is normalized again to decide whether it is saved; if that
                // gives null, the recent list is only read and left unchanged.
                val recentTarget = TracerouteDialogFragment.normalizeTarget(validated)
                if (recentTarget == null) {
                    store.recentTargets()
                } else {
                    // Move the target to the front of the recent list, keeping at most 8 entries.
                    val others = store.recentTargets().filter { it != recentTarget }
                    // With stored a, b, t and target t, this saves t, a, b joined by newlines.
                    val updated = (listOf(recentTarget) + others).take(8)
                    (store.prefs as SharedPreferences).edit()
                        .putString("targets", updated.joinToString("\n"))
                        .apply()
                }
                dialog.rebuildRecentButtons()
                val imm = dialog.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(dialog.targetInput!!.windowToken, 0)
                val previousJob = dialog.job
                // The counter is incremented before launch, and the new value goes to the task
                // together with the previous job.
                val runId = ++dialog.runId
                dialog.setRunning(true)
                dialog.stopButton!!.requestFocus()
                dialog.resultsView!!.text = dialog.buildReport(emptyList())
                dialog.statusView!!.setText(R.string.mtr_ready)
                dialog.job = dialog.lifecycleScope.launch {
                    PairingStatusTask(previousJob, validated, runId, dialog).run()
                }
            }
            else -> {
                dialog.stopTrace()
                dialog.startButton!!.requestFocus()
            }
        }
    }
}
