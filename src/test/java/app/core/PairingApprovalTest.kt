package app.core

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.PairingDevices.idleUntil
import app.core.PairingDevices.instance
import app.core.PairingDevices.onWorker
import app.core.PairingDevices.openPairing
import app.core.PairingDevices.scan
import com.renmerix.mooda.tv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A TV shows its code in the pairing dialog from the profile and a phone signed in to its panel approves it by scanning
 * it (PairingScanActivity): the TV signs in with the phone's login, and the phone's own dialog lists the TV with its
 * remove, at the limit, with the restore scan. A device linked to another account approves nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingApprovalTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun withDevices(block: (phone: DevicePairingManager, tv: DevicePairingManager) -> Unit) =
        PairingDevices.withDevices("3f2a9c0d11e4b7a5", "demo-approval", block)

    @Test
    fun aPhoneScansTheTvsCodeAndItsDialogListsTheTv() = withDevices { phone, tv ->
        // The TV's dialog takes the process's manager as it opens: the TV's for that moment.
        instance.set(null, tv)
        val tvDialog = openPairing()
        instance.set(null, phone)
        idleUntil { tvDialog.session != null }

        // The phone scans the QR code the TV's dialog shows; the TV's dialog takes the approval and links.
        scan((tvDialog.qrImage.drawable as BitmapDrawable).bitmap)
        idleUntil { tvDialog.finished }
        assertEquals(context.getString(R.string.pairing_done), tvDialog.statusText.text.toString())
        // The TV's next start signs in with the phone's login.
        assertEquals("ann", onWorker { tv.awaitReady() }.username)
        // Its installation's registration (the restore approval's token fetch) keeps the link's activePair.
        onWorker { tv.fetchToken() }
        assertEquals("ann", onWorker { tv.awaitReady() }.username)

        // The phone counts as linked, and its dialog lists the TV with its remove, at the limit, with the restore scan.
        assertTrue(phone.isLinked())
        val dialog = openPairing()
        idleUntil { dialog.deviceList.childCount > 0 }
        assertEquals(2, dialog.deviceList.childCount)
        assertEquals(
            context.getString(R.string.pairing_device, android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, tv.getDeviceIdentity().mac12),
            (dialog.deviceList.getChildAt(0) as TextView).text.toString()
        )
        assertEquals(context.getString(R.string.pairing_remove), (dialog.deviceList.getChildAt(1) as Button).text.toString())
        assertEquals(context.getString(R.string.pairing_limit_reached), dialog.statusText.text.toString())
        assertEquals(View.VISIBLE, dialog.scanButton.visibility)
    }

    @Test
    fun aDeviceLinkedToAnotherAccountDoesNotApprove() = withDevices { phone, tv ->
        // The phone holds a link to another account, as a received pairing leaves it.
        onWorker { phone.ensureUid() }
        phone.prefs.edit().putString("link", "other/s0").putString("link_state", "active").commit()
        val shown = onWorker { MutexGuardedCall(tv)() }

        val scanner = scan(shown.qrBitmap)

        assertEquals(context.getString(R.string.pairing_connection), scanner.statusText.text.toString())
        assertEquals("pending", onWorker { DevicePairingManager.awaitTask(shown.ref.get()) }.child("status").value)
        assertEquals("other", phone.linkInfo!!.code.id)
        assertFalse(scanner.isFinishing)
    }
}
