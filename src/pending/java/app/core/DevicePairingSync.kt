package app.core

import android.content.Context
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class DevicePairingSync(
    val context: Context,
    private val app: FirebaseApp,
    private val pairedApp: FirebaseApp,
    val store: PairingController,
    remoteStore: PairingStore2,
    val settings: Dispatcher
) {

    val remote: EmptyMarker2 = remoteStore

    fun getPairedApp(): FirebaseApp {
        return pairedApp
    }

    /**
     * Saves the target first, then throws SplitRecoveryException(5) unless store.canAdvance allows
     * this step.
     */
    private suspend fun validateGrant(target: SplitRecoveryOperation, binding: PairingCapsuleBinding, step: ImportStep) {
        (remote as PairingStore2).saveOperationAsync(target)
        if (store.canAdvance(target, binding, step)) return
        throw SplitRecoveryException(5)
    }

    @Throws(JSONException::class)
    suspend fun discover(target: SplitRecoveryOperation) {
        // Discovery publishes an empty data object because there is no binding yet.
        return publishGrant(target, PairingState.DISCOVERING, null).let { return@let }
    }

    @Throws(JSONException::class)
    suspend fun publishGrant(target: SplitRecoveryOperation, state: PairingState, binding: PairingCapsuleBinding?) {
        val repo = remote as PairingStore2
        repo.saveOperationAsync(target)

        // Stored keys differ from the field names; for example, senderId is written as defaultUid,
        // signature as sessionId and sequenceNumber as capsuleRevision.
        val data = if (binding != null) {
            JSONObject().apply {
                put("pairId", binding.pairingId)
                put("role", binding.role)
                put("defaultUid", binding.senderId)
                put("namedUid", binding.receiverId)
                put("issuerUid", binding.sourceId)
                put("receiverUid", binding.targetId)
                put("sessionId", binding.signature)
                put("capsuleRevision", binding.sequenceNumber)
            }
        } else {
            JSONObject()
        }

        // The write runs on the IO dispatcher only after the target has been saved.
        withContext(Dispatchers.IO) {
            JsonSaveCoroutine(repo, target, state, data)
        }
    }

    companion object {
        private val hex32Pattern = Pattern2("[a-f0-9]{32}")
        private val hex64Pattern = Pattern2("[a-f0-9]{64}")
        val cache = ThreadPool2(4)
    }
}
