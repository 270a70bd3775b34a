package com.renmerix.mooda.tv.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.AuthError
import app.core.CancelListener
import app.core.ConfigDigest
import app.core.DevicePairingManager
import app.core.DialogClickListener3
import app.core.PairingApproval
import app.core.PairingClickListener
import app.core.PairingCredentialStore
import app.core.PairingException
import app.core.PairingSessionWriter
import app.core.RestoreStore
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Scans a pairing QR code with the camera. A TV's pairing code is approved for this linked
 * device's account: its panel login and pairing account are left in the session's source config
 * and the session marked approved, so the TV signs in with them. A source restore challenge is approved through RestoreStore once the
 * user confirms it.
 */
class PairingScanActivity : AppCompatActivity() {
    @JvmField var isScanning = false
    @JvmField var isPairing = false
    @JvmField var dialogShown = false
    @JvmField var camera: Camera? = null
    @JvmField var scanButton: Button? = null
    lateinit var statusText: TextView
    lateinit var preview: SurfaceView

    /** Scan decodes and pairing calls; cancelled with the activity. */
    val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchCount++
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(20, 24, 32))
        }
        preview = SurfaceView(this)
        root.addView(preview, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        statusText = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 18f
            setText(R.string.pairing_qr_hint)
        }
        root.addView(statusText)
        scanButton = Button(this).apply {
            setText(R.string.pairing_scan)
            setOnClickListener(PairingClickListener(this@PairingScanActivity, 0))
        }
        root.addView(scanButton)
        root.addView(Button(this).apply {
            setText(R.string.pairing_close)
            setOnClickListener(PairingClickListener(this@PairingScanActivity, 1))
        })
        setContentView(root)
        startScan()
    }

    override fun onPause() {
        resetScan()
        super.onPause()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != Companion.requestCode) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startScan()
        } else {
            statusText.setText(R.string.pairing_camera)
        }
    }

    /** Opens the camera and feeds its preview frames to [decodeFrame]; asks for the camera first. */
    fun startScan() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), Companion.requestCode)
            return
        }
        val opened = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        }
        if (opened == null) {
            statusText.setText(R.string.pairing_camera)
            return
        }
        camera = opened
        try {
            opened.setPreviewDisplay(preview.holder)
        } catch (e: java.io.IOException) {
            resetScan()
            statusText.setText(R.string.pairing_camera)
            return
        }
        opened.setPreviewCallback(PairingPreviewCallback(this))
        opened.startPreview()
        isScanning = true
        scanButton?.isEnabled = false
        statusText.setText(R.string.pairing_qr_hint)
    }

    /** Stops the preview and releases the camera. */
    fun resetScan() {
        isScanning = false
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    fun restartScan() {
        resetScan()
        startScan()
    }

    /** Looks for a QR code in one preview frame (NV21, its luminance plane first). */
    suspend fun decodeFrame(source: Camera, data: ByteArray, size: Camera.Size) {
        val text = withContext(Dispatchers.Default) {
            try {
                val luminance = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
                QRCodeReader().decode(BinaryBitmap(HybridBinarizer(luminance))).text
            } catch (e: Exception) {
                null
            }
        } ?: return
        // Only the first code found while still scanning with this camera is taken.
        if (!isScanning || camera !== source) return
        resetScan()
        onScanned(text)
    }

    private fun onScanned(text: String) {
        if (RestoreStore.parseChallenge(text) != null) {
            dialogShown = true
            val restore = RestoreStore.instance ?: RestoreStore(applicationContext).also { RestoreStore.instance = it }
            AlertDialog.Builder(this)
                .setMessage(R.string.pairing_restore_confirm)
                .setPositiveButton(R.string.pairing_restore_confirm_action, SourceRestoreClickListener(this, restore, text))
                .setNegativeButton(android.R.string.cancel, DialogClickListener3(this, 3))
                .setOnCancelListener(CancelListener(this, 2))
                .show()
            return
        }
        val code = ConfigDigest.parse(text)
        if (code == null) {
            statusText.setText(R.string.pairing_invalid)
            scanButton?.isEnabled = true
            return
        }
        isPairing = true
        statusText.setText(R.string.pairing_wait)
        scope.launch {
            try {
                approve(code)
                statusText.setText(R.string.pairing_approved)
                setResult(Activity.RESULT_OK)
                finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                statusText.setText(R.string.pairing_connection)
                scanButton?.isEnabled = true
            } finally {
                isPairing = false
            }
        }
    }

    /**
     * Leaves this device's login in the scanned session and approves it; this (issuing) device is
     * then linked to that session in the form the receiver stores: "link" names its own uid and the
     * session, "link_state" turns "active". A device linked to another account received its login
     * and hands none on.
     */
    private suspend fun approve(code: ConfigDigest) {
        val manager = DevicePairingManager.forContext(this)
        if (manager.isLinked() && manager.linkInfo?.code?.id != manager.getPairingUser()?.uid) {
            throw PairingException(AuthError.ALREADY_PAIRED)
        }
        val login = withContext(Dispatchers.IO) { PairingCredentialStore.loadCredentials(applicationContext) }
            ?: throw PairingException(AuthError.NOT_FOUND)
        val payload = JSONObject()
            .put("username", login.username)
            .put("password", login.password)
            .put("serverUrl", login.serverUrl)
            .put("userAgent", login.userAgent ?: "")
            .toString()
        // The session and its source config are written under this (issuing) account; the shown
        // session is approved with the issuer's uid, so the other device can claim it.
        val uid = manager.ensureUid()
        PairingSessionWriter(manager, uid, ConfigDigest(uid, code.hash, code.deviceId), payload, 0L).run()
        DevicePairingManager.awaitTask(
            manager.getSessionRef("${code.id}/${code.hash}").updateChildren(mapOf("status" to "approved", "issuer" to uid))
        )
        manager.prefs.edit().putString("link", "$uid/${code.hash}").putString("link_state", "active").apply()
    }

    /** Approves the confirmed source restore challenge. */
    suspend fun restoreSource(source: RestoreStore, qrText: String) {
        try {
            PairingApproval(source, qrText).run()
            statusText.setText(R.string.pairing_restore_approved)
            setResult(Activity.RESULT_OK)
            finish()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            statusText.setText(R.string.pairing_restore_error)
            scanButton?.isEnabled = true
        } finally {
            dialogShown = false
        }
    }

    companion object {
        /** How many times the scanner was opened in this process. */
        @JvmField
        var launchCount = 0

        /** The camera permission request. */
        @JvmField
        val requestCode = 401
    }
}
