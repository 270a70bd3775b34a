/*
 * Camera preview callback that drops null frames, frames arriving while not scanning, and frames
 * from any camera other than the activity's current one, then decodes each remaining frame in a
 * coroutine.
 */
package com.renmerix.mooda.tv.activities

import android.hardware.Camera
import kotlinx.coroutines.launch

class PairingPreviewCallback(
    val activity: PairingScanActivity
) : Camera.PreviewCallback {
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val bytes = data ?: return
        if (!activity.isScanning || activity.camera !== camera) return

        val previewSize = camera!!.parameters.previewSize
        activity.scope.launch {
            activity.decodeFrame(camera, bytes, previewSize)
        }
    }
}
