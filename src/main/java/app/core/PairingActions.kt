/*
 * Runs one action on a DevicePairingDialog, chosen by kind. The actions are: start a restore, open
 * the scan screen, confirm removal, dismiss, approve the current session, start QR pairing on a
 * TV, or, for any other kind, return the dialog's focusable buttons. Kinds 2, 4 and 5 do nothing
 * while the host's restoring flag is set. Kinds 4 and 5 set that flag themselves before launching
 * work in the dialog's lifecycleScope. Every kind except the fallback returns Unit.
 */
package app.core

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.PairingScanActivity
import kotlinx.coroutines.launch

class PairingActions(private val host: DevicePairingDialog, private val kind: Int) :
    () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                host.beginRestore()
            }
            1 -> {
                val context = host.requireContext()
                // The extra marks the scan screen as opened to approve a restore.
                host.startActivity(
                    Intent(context, PairingScanActivity::class.java).addFlags(262144)
                        .putExtra("com.renmerix.mooda.tv.SOURCE_RESTORE_APPROVAL", true)
                )
            }
            2 -> {
                if (!host.restoring) {
                    val context2 = host.requireContext()
                    // Removal only proceeds through the positive button; cancel just closes the
                    // prompt.
                    AlertDialog.Builder(context2).setMessage(R.string.pairing_remove_confirm)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.pairing_remove, DialogClickListener3(host, 0))
                        .show()
                }
            }
            3 -> {
                host.dismiss()
            }
            4 -> {
                val session = host.session
                if (session != null && !host.restoring) {
                    // The flag and the disabled button are set before launching, so a repeated
                    // press cannot start a second approval.
                    host.restoring = true
                    host.approveButton.isEnabled = false
                    host.lifecycleScope.launch {
                        host.TimeoutRefreshContinuation(session)
                    }
                }
            }
            5 -> {
                if (!host.restoring) {
                    val context3 = host.requireContext()
                    // Detect a TV device once and cache the result
                    val isTelevision =
                        AppHelper.cachedIsTelevision ?: run {
                            val packageManager = context3.packageManager
                            val television =
                                (context3.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
                                    packageManager.hasSystemFeature("android.hardware.type.television") ||
                                    packageManager.hasSystemFeature("android.software.leanback") ||
                                    packageManager.hasSystemFeature("android.software.leanback_only")
                            AppHelper.cachedIsTelevision = television
                            television
                        }
                    if (isTelevision) {
                        host.restoring = true
                        // The generation counter is bumped and the expiry flag cleared on each QR
                        // start.
                        host.generation++
                        host.timeExpired = false
                        host.restoreButton.visibility = View.GONE
                        host.statusText.setText(R.string.loading)
                        host.lifecycleScope.launch {
                            host.runPairingQr()
                        }
                    }
                }
            }
            else -> {
                // Order is fixed: the five dialog buttons, then only the device list children that
                // are Buttons, then the close button last.
                val buttons = listOf(host.approveButton, host.createButton, host.restoreButton, host.scanButton, host.resetButton)
                val children = (0 until host.deviceList.childCount).map { host.deviceList.getChildAt(it) }
                return buttons + children.filterIsInstance<Button>() + host.closeButton
            }
        }
        return Unit
    }
}
