/*
 * Runs one of three deferred jobs for the main activity, chosen by kind. Kind 0 is the startup
 * gate. In maintenance mode it shows a close dialog. Otherwise it checks the device id against a
 * comma-separated block list, starts a background status check and subscribes to the device's lock
 * flag in Firebase. Kind 1 sizes the radio views from the host frame's measured width and height.
 * Any other kind clears the channel job and, if a favourite update was pending on a live activity,
 * starts one background refresh.
 */
package com.renmerix.mooda.tv.activities

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.AppHelper
import app.core.AppUtils2
import app.core.CommonUtils
import app.core.DialogClickListener2
import app.core.ViewAction
import app.core.LayoutParamsModifier
import app.core.PredicateFactory
import app.core.ThemeHelper
import app.core.ViewIds
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Deferred tasks run for [MainActivity]; [kind] selects which one.
 */
class MainStartupTask(
    val kind: Int,
    val activity: MainActivity
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Maintenance mode skips the block check and the lock monitor entirely.
                if (AppHelper.maintenanceMode) {
                    MainActivity.log("\u00e2\u203a\u201d MAINTENANCE MODE ACTIVE! Closing app...")

                    val dialogBuilder = AlertDialog.Builder(activity, R.style.Theme_MoodaTV_Dialog)
                    dialogBuilder.setTitle("Sistem Bakımda")
                    dialogBuilder.setMessage("Mooda TV şu anda bakım modundadır.\nLütfen daha sonra tekrar deneyiniz.")
                    // Not cancelable, so the dialog can only be left through its one button.
                    dialogBuilder.setCancelable(false)
                    dialogBuilder.setPositiveButton("Kapat", DialogClickListener2(2, activity))

                    // The builder is handed to ViewAction, which is posted to the UI thread.
                    activity.runOnUiThread(
                        ViewAction(18, activity, dialogBuilder)
                    )
                } else {
                    // Is this device on the block list?
                    try {
                        val deviceId = AppUtils2.buildDeviceIdentity(activity).mac12.lowercase()
                        // Entries are lowercased and trimmed, so " AABBCCDDEEFF ,x" becomes
                        // ["aabbccddeeff", "x"], and the device id matches regardless of case or
                        // surrounding spaces.
                        val blockedDevices = AppHelper.blockThisDevice.lowercase().split(",").map { it.trim() }
                        if (blockedDevices.contains(deviceId)) {
                            MainActivity.log("\u00f0\u0178\u2019\u20ac DEVICE IN BLOCK LIST (blob2)! DESTROYING APP... ID: $deviceId")
                            activity.destroyAppForBlockedDevice(deviceId)
                            // Returning here also skips the status check and the lock monitor
                            // below.
                            return
                        }
                        val dbUrl = NativeUtils.getFirebaseDbUrl()
                        // Without a database URL, both Firebase steps are skipped without any log.
                        if (dbUrl.isNotEmpty()) {
                            // The status check runs on an IO coroutine that is not awaited, so run
                            // returns before it finishes.
                            CoroutineScope(Dispatchers.IO).launch {
                                performSystemStatusCheck(dbUrl, deviceId, activity)
                            }
                        }
                    } catch (e: Exception) {
                        // The exception is only logged, and the lock monitor below is still
                        // attempted.
                        CommonUtils.logError(
                            "Block check failed: ", e.message,
                            "MainActivity"
                        )
                    }

                    // Watch the device's `locked` flag in Firebase.
                    try {
                        // The identity is built again because deviceId from the block above is out
                        // of scope here.
                        val mac12 = AppUtils2.buildDeviceIdentity(activity).mac12.lowercase()
                        val dbUrl = NativeUtils.getFirebaseDbUrl()
                        if (dbUrl.isNotEmpty()) {
                            // The listener stays registered for every change of the locked node,
                            // and nothing here removes it.
                            FirebaseDatabase.getInstance(dbUrl)
                                .getReference("devices/$mac12/locked")
                                .addValueEventListener(
                                    FirebaseLockMonitorListener(activity, mac12)
                                )
                        }
                    } catch (e: Exception) {
                        CommonUtils.logError(
                            "Failed to start lock monitor: ", e.message,
                            "MainActivity"
                        )
                    }
                }
            }
            1 -> {
                // Returns if the empty view is not a FrameLayout or has not been laid out yet
                // (zero width or height).
                val radioHost = activity.emptyView as? FrameLayout ?: return
                val w = radioHost.width; val h = radioHost.height
                if (w <= 0 || h <= 0) return
                val dot = radioHost.findViewById<TextView>(ViewIds.radio_live_label)
                if (dot != null) {
                    ThemeHelper.applyLayoutParams(dot, PredicateFactory(h, 3))
                }
                val panel = MainActivityRadioTuningLayout1(activity)
                val handle = MainActivityRadioTuningLayout2(activity)
                val host = MainActivityRadioTuningLayout3(activity)
                ThemeHelper.applyLayoutParams(panel(), LayoutParamsModifier(w, h, 0))
                // The handle receives the host's width and height in swapped order.
                ThemeHelper.applyLayoutParams(handle(), LayoutParamsModifier(h, w, 1))
                // The bar host height is 12% of h, with a minimum of 1: for example, h = 500 gives
                // 60.
                val hh = kotlin.math.max(1, (h * 0.12f).toInt())
                ThemeHelper.applyLayoutParams(host(), LayoutParamsModifier(hh, h, 2))
                // Relative bar heights are indexed by child position, and children past the 11
                // listed use 0.65.
                val hr = floatArrayOf(.46f, .84f, .64f, .95f, .73f, 1f, .61f, .89f, .52f, .81f, .66f)
                for (i in 0 until host().childCount) {
                    val bar = host().getChildAt(i)
                    // Children without LinearLayout params are left unchanged.
                    val p = bar.layoutParams as? LinearLayout.LayoutParams ?: continue
                    // With hh = 60, bar 1 gets (60 * 0.84).toInt() = 50, and a bar past index 10
                    // gets 39.
                    p.height = kotlin.math.max(1, (hh * (hr.getOrElse(i) { .65f })).toInt())
                    bar.layoutParams = p
                }
            }
            else -> {
                // The job reference is cleared first, so it is null even when no refresh follows.
                activity.channelJob = null
                // The refresh runs only for a pending favourite update on a live activity; the
                // flag is reset first so it fires once.
                if (activity.isFavoriteUpdating && !activity.isFinishing && !activity.isDestroyed) {
                    activity.isFavoriteUpdating = false
                    activity.refreshInBackground(true)
                }
            }
        }
    }
}
