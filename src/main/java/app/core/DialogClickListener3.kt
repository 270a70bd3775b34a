/*
 * Routes a dialog button click to one of several actions chosen by subtree, casting target to the
 * type that action needs, so a mismatched pair fails with ClassCastException at click time. Codes
 * 0 to 4 act on a pairing dialog, login screen, messages fragment, scan screen or no-argument
 * lambda, and any other code hands which to an (Int) -> Unit callback.
 */
package app.core

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.renmerix.mooda.tv.activities.LoginActivity
import com.renmerix.mooda.tv.activities.PairingScanActivity
import kotlinx.coroutines.launch

internal class DialogClickListener3(val target: Any, private val subtree: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        when (subtree) {
            0 -> {
                val be = target as DevicePairingDialog
                // Runs in the dialog's lifecycleScope, so the unlink is cancelled if that
                // lifecycle is destroyed.
                be.lifecycleScope.launch {
                    PairingUnlinker(be).unlink()
                }
            }

            1 -> {
                val currentActivity = target as LoginActivity
                currentActivity.ready = false
            }

            2 -> {
                di?.dismiss()
                val currentFragment = target as MessagesFragment
                currentFragment.refreshState()
            }

            3 -> {
                val currentActivity = target as PairingScanActivity
                currentActivity.isScanning = false
                currentActivity.scanButton!!.isEnabled = true
                currentActivity.restartScan()
            }

            4 -> {
                val action = target as () -> Unit
                action.invoke()
            }

            else -> {
                val callback = target as (Int) -> Unit
                callback.invoke(which)
            }
        }
    }
}
