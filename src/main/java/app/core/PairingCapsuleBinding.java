/*
 * Holds the ids, role, signature and sequence number of one pairing and checks them as a whole.
 * The constructor stores every field first and then submits four grouped boolean results in turn,
 * so a bad combination is caught before the object is handed out. toString never exposes the
 * values.
 */
package app.core;

import java.util.Iterator;
import java.util.List;

/**
 * The constructor checks each field rule through PairingCodec.ensureValid.
 */
public final class PairingCapsuleBinding {
    public final String pairingId;
    public final String role;
    public final String senderId;
    public final String sourceId;
    public final String targetId;
    public final String receiverId;
    public final String signature;
    public final long sequenceNumber;

    public PairingCapsuleBinding(String pairingId, String role, String senderId, String receiverId, String sourceId, String targetId, String signature, long sequenceNumber) {
        this.pairingId = pairingId;
        this.role = role;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.sourceId = sourceId;
        this.targetId = targetId;
        this.signature = signature;
        this.sequenceNumber = sequenceNumber;

        // pairingId must match HEX32_PATTERN, role must be exactly "source" or "receiver", and
        // sequenceNumber must lie between 1 and 2^53−1; 0 and 9007199254740992 both fail.
        boolean validFields = PairingCodec.HEX32_PATTERN.matches(pairingId)
                && kotlin.collections.SetsKt.setOf(new String[]{"source", "receiver"}).contains(role)
                && sequenceNumber >= 1L && sequenceNumber < 9007199254740992L;
        PairingCodec.ensureValid(validFields);

        // Every one of the four peer ids must match IDENTIFIER_PATTERN, and the loop stops at the
        // first one that does not.
        List ids = ArrayUtils.listOf(new String[]{senderId, receiverId, sourceId, targetId});
        boolean allValidIds = true;
        if (!ids.isEmpty()) {
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                if (!PairingCodec.IDENTIFIER_PATTERN.matches((CharSequence) it.next())) {
                    allValidIds = false;
                    break;
                }
            }
        }
        PairingCodec.ensureValid(allValidIds);

        // Source and target must differ and the sender must be neither of them. Because receiverId
        // must later equal sourceId or targetId, it can never equal senderId.
        boolean distinctPeers = !ObjectUtils.equal(sourceId, targetId)
                && !ObjectUtils.equal(senderId, sourceId)
                && !ObjectUtils.equal(senderId, targetId);
        PairingCodec.ensureValid(distinctPeers && PairingCodec.HEX64_PATTERN.matches(signature));

        String receiverFilteredId;
        // For role "source" the receiver must be sourceId, otherwise targetId; role "receiver"
        // with receiverId equal to sourceId fails.
        if (ObjectUtils.equal(role, "source")) {
            receiverFilteredId = sourceId;
        } else {
            receiverFilteredId = targetId;
        }
        PairingCodec.ensureValid(ObjectUtils.equal(receiverId, receiverFilteredId));
    }

    @Override // java.lang.Object
    public String toString() {
        return "PairingCapsuleBinding(<redacted>)";
    }
}
