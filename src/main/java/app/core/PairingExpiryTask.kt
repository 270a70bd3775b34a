package app.core

import android.view.View
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.delay

internal suspend fun DevicePairingDialog.expirePairing(session: Invitation) {
    delay(120000L)

    // Fires after 120000 ms (2 min), and only if the dialog is unfinished and still shows this
    // same session.
    if (!finished && this.session == session) {
        qrContainer.visibility = View.GONE
        qrImage.visibility = View.GONE
        approveButton.visibility = View.GONE
        statusText.setText(R.string.pairing_expired)

        // The account's stale sessions are swept; a failure of that cleanup is ignored.
        runCatching {
            repository.runWithTimeout(session.code.id)
        }
    }
}
