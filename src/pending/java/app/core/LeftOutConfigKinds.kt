package app.core

import android.app.AlertDialog
import android.util.Log
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Locale
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The modes of ConfigFetchTask that nothing constructs, split out word for word: the query
 * listener's removal (1), the OpenVPN profile steps (6 and 7: AppHelper's VPN profile helpers that
 * no file describes), the paired-playback dialog dismissal (8), the source restore's state write (9)
 * and the progress bar update (any other mode). Stays out of the build.
 */
class LeftOutConfigKinds(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?
) : Lambda<Any?>(1), ValueFunction {

    override fun invoke(o: Any?): Any? {
        when (mode) {
            // Mode 1: detaches the listener from the query it was registered on.
            1 -> {
                (first as com.google.firebase.database.Query).removeEventListener(second as QueryEventListener)
            }

            6 -> {
                val snapshot = o as DataSnapshot
                // Mode 6: merges a device certificate bundle into the shared base profile.
                val certificateBundle = second as String
                val result = runCatching {
                    // A missing value becomes a failure so the callback receives it instead of an
                    // exception escaping the listener.
                    val value = snapshot.getValue(String::class.java) ?: throw IllegalStateException("Shared VPN profile is unavailable")
                    val decodedProfile = AppHelper.decodeVpnProfile(value)
                    val composedConfig = AppHelper.injectCertificateAndKey(
                        profile = AppHelper.extractOpenVpnProfile(decodedProfile),
                        certificateBundle = certificateBundle
                    )
                    SelectedItem(composedConfig, AppHelper.parseProxy(decodedProfile))
                }
                val e = result.exceptionOrNull()
                val callback = first as ValueFunction
                if (e == null) {
                    val pl = result.getOrThrow()
                    // first and second hold the composed config and proxy built above.
                    AppHelper.loadVpnProfile(pl.first as String, pl.second as ProxyConfig, callback as VpnProfileCallback)
                } else {
                    // Only the exception type is logged, not its message.
                    Log.w("OpenVpnBlob3", "Base Blob3 rejected: ${e.javaClass.simpleName}")
                    callback.invoke(Result.failure<Unit>(e))
                }
            }

            7 -> {
                // Mode 7: a complete device profile is loaded as is; one holding only a
                // certificate triggers a fetch of the shared base.
                val snapshot = o as DataSnapshot
                val result = runCatching {
                    val value = snapshot.getValue(String::class.java) ?: throw IllegalStateException("This device has no VPN certificate")
                    AppHelper.parseVpnProfile(value)
                }
                val e = result.exceptionOrNull()
                val callback = second as ValueFunction
                if (e == null) {
                    val profile = result.getOrThrow() as DeviceProfile
                    val completeProfile = profile.completeProfile
                    if (completeProfile != null) {
                        AppHelper.loadVpnProfile(completeProfile, null, callback as VpnProfileCallback)
                    } else {
                        val certificateBundle = profile.certificateBundle
                        if (certificateBundle == null) {
                            // With neither a complete profile nor a certificate, it fails without
                            // fetching anything.
                            callback.invoke(Result.failure<Unit>(IllegalStateException("This device VPN configuration is incomplete")))
                        } else {
                            // Device only holds its certificate; combine it with the shared base profile.
                            val task = (first as com.google.firebase.database.FirebaseDatabase).getReference("constants/blob3").get()
                            val profileCallback = callback as VpnProfileCallback
                            // The mode 6 task receives the certificate; a fetch failure goes
                            // straight to the callback.
                            val baseProfileTask = LeftOutConfigKinds(6, profileCallback, certificateBundle)
                            task.addOnSuccessListener(Blob3ResultCallback(5, baseProfileTask)).addOnFailureListener(Blob3ResultCallback(6, profileCallback))
                        }
                    }
                } else {
                    Log.w("OpenVpnBlob3", "Device Blob3 rejected: ${e.javaClass.simpleName}")
                    callback.invoke(Result.failure<Unit>(e))
                }
            }

            // Mode 8: dismissal runs in the controller's coroutine scope.
            8 -> {
                (first as PairedPlaybackController).scope.launch(block = DialogDismissCoroutine(second as AlertDialog, null))
            }

            9 -> {
                // Mode 9: replacement fields are added only when a previous uid exists; the state
                // is written either way.
                val candidate = o as RestoreCandidate
                val replacedUid = candidate.replacedUid
                val json = first as JSONObject
                if (replacedUid != null) {
                    json.put("replacedUid", replacedUid)
                        .put("replacedPreferencesDigest", candidate.preferencesDigest)
                }
                PairingSourceRestore.writeState(second as PairingSourceRestore, json)
            }

            else -> {
                // Any other mode: o is a progress value applied to the bar inside the given scope.
                val intValue = (o as Number).toInt()
                (first as CoroutineScope).launch(block = ProgressBarUpdate(second as ProgressBar, intValue, null))
            }
        }
        return Unit
    }
}
