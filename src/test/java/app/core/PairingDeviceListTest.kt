package app.core

import android.app.Application
import android.view.View
import android.widget.Button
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

/**
 * The phone that approved a TV removes it from its pairing dialog's list: the TV's session and installation go, the TV's
 * next start finds it unlinked, and the phone's link goes with its last device. A device whose pairing account has no
 * link is asked for a code.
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
}
