package app.core

import android.content.Context
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import java.security.MessageDigest
import org.json.JSONObject

/**
 * One helper type whose role is chosen by [kind]: 6 is the options' default digest updater (it
 * adds nothing to the key), 15 checks the two Firebase apps of a split pairing, 26 draws codes.
 * The companion opens the pairing recovery store and compares capsule bindings.
 */
class PairingRestoreHelper(@JvmField val kind: Int) : DigestUpdater {
    override fun updateDigest(bytes: ByteArray, value: Any?, digest: MessageDigest) {}

    /** Two distinct apps (by name) of one project and application: the recovery and the pairing app. */
    fun checkIdentity(
        primaryName: String, secondaryName: String,
        primaryProject: String?, secondaryProject: String?,
        primaryApplication: String, secondaryApplication: String,
    ) {
        Assertions.checkState(
            primaryName != secondaryName && primaryProject != null &&
                primaryProject == secondaryProject && primaryApplication == secondaryApplication
        )
    }

    /** The [contents] drawn as a [format] code of [width] by [height] modules. */
    fun encodeQrMatrix(contents: String, format: BarcodeFormat, width: Int, height: Int, hints: Map<EncodeHintType, *>?): BitMatrix =
        MultiFormatWriter().encode(contents, format, width, height, hints)

    companion object {
        /** The pairing recovery store (journal and fence) of this install. */
        @JvmStatic
        fun newSecureStore(context: Context): PairingStore2 = PairingStore2(context.applicationContext ?: context)

        /**
         * The code of a restore already approved (PREPARED or COMMITTING), shown again: the state
         * must still be this device's ([identity]) at the fence [revision].
         */
        @JvmStatic
        fun buildRestoreMessage(state: JSONObject, identity: JSONObject, revision: Long): ChallengePayload {
            check(state.getLong("revision") == revision && state.getJSONObject("identity").toString() == identity.toString())
            return ChallengePayload.of(state)
        }

        /** Two capsule bindings name the same pair, roles, peers, signature and sequence. */
        @JvmStatic
        fun bindingsEqual(first: PairingCapsuleBinding?, second: PairingCapsuleBinding?): Boolean =
            first === second || first != null && second != null &&
                first.pairingId == second.pairingId && first.role == second.role &&
                first.senderId == second.senderId && first.receiverId == second.receiverId &&
                first.sourceId == second.sourceId && first.targetId == second.targetId &&
                first.signature == second.signature && first.sequenceNumber == second.sequenceNumber
    }
}
