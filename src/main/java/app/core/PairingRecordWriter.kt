package app.core

import app.core.SignedInUser as UserInfo
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PairingRecordWriter(
    private val publicRecord: Map<String, Any?>,
    private val repository: PairingRepository,
    private val projectIndex: Int,
    private val enrollment: PairingParams,
    private val existingProof: UserInfo?,
) {
    suspend fun write(): EnrollmentResult {
        val size = publicRecord.size
        // One or two entries, at most 32 KiB once serialized
        Assertions.checkState(
            1 <= size && size < 3 &&
                JSONObject(publicRecord).toString().toByteArray(Charsets.UTF_8).size <= 32768,
        )

        // projectIndex 1 selects the primary app; any other value selects the secondary one.
        val app = repository.appPair
        val task = FirebaseDatabase.getInstance(
            when (projectIndex) {
                1 -> app.primary
                else -> app.secondary
            },
            "https://demo-project-default-rtdb.example",
        )
            .getReference("devicePairingRecoveryV2")
            .updateChildren(publicRecord)

        // Suspends until the update finishes; a task failure is rethrown here, and cancelling the
        // coroutine does not stop the write.
        suspendCancellableCoroutine<Unit> { continuation ->
            task.addOnCompleteListener(PairingRepository.callbackExecutor) { completed ->
                val failure = completed.exception
                if (failure != null) continuation.resumeWithException(failure) else continuation.resume(Unit)
            }
        }

        val currentProof = repository.findCurrentUser(projectIndex, enrollment.userKey)
        // The result is 1 only when the account read back matches existingProof in uid, email and
        // anonymous flag; otherwise it is 4.
        val stored = existingProof != null && currentProof != null &&
            existingProof.uid == currentProof.uid &&
            existingProof.email == currentProof.email &&
            existingProof.isAnonymous == currentProof.isAnonymous
        return EnrollmentResult(if (stored) 1 else 4)
    }
}
