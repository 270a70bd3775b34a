package app.core

import android.app.Application
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.PairingDevices.idleUntil
import app.core.PairingDevices.onWorker
import app.core.PairingDevices.openPairing
import app.core.PairingDevices.scan
import com.renmerix.mooda.tv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.DatabaseServer

/**
 * The phone that approved a TV removes it from its pairing dialog's list: the TV's session and installation go, the TV's
 * next start finds it unlinked, and the phone's link goes with its last device. A device whose pairing account has no
 * link is asked for a code. A remove the database does not take keeps the device listed and shows the error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingDeviceListTest {
    private fun withDevices(block: (phone: DevicePairingManager, tv: DevicePairingManager) -> Unit) =
        PairingDevices.withDevices("4a7c1e9d03b5f268", "demo-list", block)

    @Test
    fun removingTheLastDeviceUnlinksTheTvAndThePhone() = withDevices { phone, tv ->
        // Paired as the program pairs: the TV's code, the phone's scan of it, the TV's linking once approved.
        val shown = onWorker { MutexGuardedCall(tv)() }
        scan(shown.qrBitmap)
        onWorker { kotlinx.coroutines.coroutineScope { MutexGuardedRunner(tv, shown)(this) } }
        val phoneUid = phone.linkInfo!!.code.id
        val tvUid = shown.code.id

        val dialog = openPairing()
        idleUntil { dialog.deviceList.childCount > 0 }
        (dialog.deviceList.getChildAt(1) as Button).performClick()
        idleUntil { phone.getLinkState() == "revoked" }

        val root = phone.getDatabase().getReference("devicePairingV1")
        assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("sessions/$phoneUid/${shown.code.hash}").get()) }.exists())
        assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("installations/$tvUid").get()) }.exists())
        // The phone's link went with its last device; the TV's next start finds itself unlinked.
        assertEquals("revoked", phone.getLinkState())
        assertFalse(phone.isLinked())
        // Its open dialog no longer lists the TV (neither its row nor its remove button) and shows the revoked link.
        assertEquals(0, dialog.deviceList.childCount)
        assertEquals(dialog.getString(R.string.pairing_revoked), dialog.statusText.text.toString())
        assertEquals(View.GONE, dialog.createButton.visibility)
        assertEquals(View.GONE, dialog.scanButton.visibility)
        val failure = runCatching { onWorker { tv.awaitReady() } }.exceptionOrNull()
        assertEquals(AuthError.REVOKED, (failure as PairingException).device)
        assertFalse(tv.isLinked())
    }

    @Test
    fun aDeviceWithItsPairingAccountButNoLinkIsAskedForACode() = withDevices { phone, _ ->
        // The account a code shown before made, signed in and stored, with no link.
        val uid = onWorker { phone.ensureUid() }

        val dialog = openPairing()

        // The dialog shows a new code under that account instead of calling the device paired.
        idleUntil { dialog.session != null }
        assertFalse(phone.isLinked())
        assertEquals(uid, dialog.session!!.code.id)
        assertEquals(View.VISIBLE, dialog.qrImage.visibility)
        assertEquals(dialog.getString(R.string.pairing_qr_hint), dialog.statusText.text.toString())
    }

    @Test
    fun aRemoveTheDatabaseDoesNotTakeKeepsTheDeviceListedWithTheError() {
        // The database stand-in's server, which goes away before the remove: its write fails with a network error.
        val server = DatabaseServer()
        System.setProperty("firebase.database.server", server.url().removeSuffix("/"))
        try {
            withDevices { _, tv ->
                val shown = onWorker { MutexGuardedCall(tv)() }
                scan(shown.qrBitmap)
                onWorker { kotlinx.coroutines.coroutineScope { MutexGuardedRunner(tv, shown)(this) } }
                val dialog = openPairing()
                idleUntil { dialog.deviceList.childCount > 0 }
                val row = (dialog.deviceList.getChildAt(0) as TextView).text.toString()
                server.close()

                (dialog.deviceList.getChildAt(1) as Button).performClick()

                // getPairingErrorMessage's text for a database error; the row and its remove button stay.
                val error = dialog.getString(R.string.pairing_connection)
                idleUntil { dialog.statusText.text.toString() == error }
                assertEquals(error, dialog.statusText.text.toString())
                assertEquals(2, dialog.deviceList.childCount)
                assertEquals(row, (dialog.deviceList.getChildAt(0) as TextView).text.toString())
                assertEquals(dialog.getString(R.string.pairing_remove), (dialog.deviceList.getChildAt(1) as Button).text.toString())
            }
        } finally {
            server.close()
            System.clearProperty("firebase.database.server")
        }
    }
}
