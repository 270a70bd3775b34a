package app.core

import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class PairingStatusTask(
    private val job: Job?,
    private val sessionId: String,
    private val requestId: Int,
    private val fragment: TracerouteDialogFragment,
) {
    suspend fun run() {
        try {
            // Waits for the previous run to finish, including its finally block, so two runs never
            // update the fragment at once.
            job?.cancelAndJoin()
            val result = RetryPoller().runWithRetries(
                sessionId,
                SearchCountUpdater(requestId, fragment, sessionId),
            )
            // A newer run has changed runId; a stale result is dropped.
            if (requestId == fragment.runId) {
                fragment.statusView.setText(
                    if (result.succeeded && result.finished) {
                        R.string.mtr_done
                    } else {
                        R.string.mtr_incomplete
                    },
                )
            }
        } catch (e: CancellationException) {
            // CancellationException extends Exception, so it is rethrown here before the catch-all
            // below can swallow it.
            throw e
        } catch (e: RetryableException) {
            setStatus(if (e.retryable) R.string.mtr_unsupported else R.string.mtr_error)
        } catch (e: LinkageError) {
            // LinkageError is not an Exception, so the catch below would miss it.
            setStatus(R.string.mtr_unsupported)
        } catch (e: Exception) {
            setStatus(R.string.mtr_error)
        } finally {
            // Only the latest run resets the UI; focus moves from the stop button to the start button.
            if (requestId == fragment.runId && fragment.isAdded()) {
                // Focus is captured before setRunning(false) resets the buttons.
                val hadFocus = fragment.stopButton.hasFocus()
                fragment.setRunning(false)
                if (hadFocus) {
                    fragment.startButton.requestFocus()
                }
            }
        }
    }

    private fun setStatus(textRes: Int) {
        if (requestId == fragment.runId) {
            fragment.statusView.setText(textRes)
        }
    }
}
