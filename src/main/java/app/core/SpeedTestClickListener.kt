package app.core

import android.view.View

/**
 * The speed test screen's buttons; [kind] is the button: 0 the MTR dialog, 1 back, 2 test the
 * chosen server, 3 test every server, 4 test again, 5 traceroute.
 */
class SpeedTestClickListener(private val fragment: SpeedTestFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0, 5 -> fragment.showMtrDialog()
            1 -> fragment.navigateBack()
            2 -> {
                val server = fragment.selectedServer ?: return
                fragment.isMultiTest = false
                showTesting()
                fragment.startServerTest(server)
            }
            3 -> {
                val servers = fragment.servers.orEmpty()
                if (servers.isEmpty()) return
                fragment.isMultiTest = true
                fragment.serverQueue.clear()
                fragment.serverQueue.addAll(servers)
                fragment.results.clear()
                fragment.currentIndex = 0
                showTesting()
                fragment.showNextOrSummary()
            }
            4 -> {
                // Back to the ready view, any queued step dropped
                fragment.handler.removeCallbacksAndMessages(null)
                fragment.testPending = false
                fragment.testingLayout.visibility = View.GONE
                fragment.resultLayout.visibility = View.GONE
                fragment.readyLayout.visibility = View.VISIBLE
                fragment.startButton.requestFocus()
            }
        }
    }

    // The test steps run while testPending holds (ProgressTask checks it on every tick)
    private fun showTesting() {
        fragment.handler.removeCallbacksAndMessages(null)
        fragment.testPending = true
        fragment.readyLayout.visibility = View.GONE
        fragment.resultLayout.visibility = View.GONE
        fragment.testingLayout.visibility = View.VISIBLE
        fragment.progressBar.progress = 0
    }
}
