package app.core

/**
 * One enrollment request of a split pair: the recovery operation it belongs to ([target]), the
 * capsule binding naming the pair's two accounts ([binding], read as [userKey] where it picks the
 * signed-in user) and the pair's enrollment fields ([context], read as [macValues] for the MACs).
 */
class PairingParams(
    @JvmField val target: PairingLog,
    @JvmField val binding: PairingCapsuleBinding,
    @JvmField val context: EnrollmentContext,
) {
    val userKey: PairingCapsuleBinding
        get() = binding

    val macValues: EnrollmentContext
        get() = context
}

/** A recovery operation as an enrollment names it: its id ([start]), revision and attempt. */
class PairingLog(@JvmField val start: String, @JvmField val revision: Long, @JvmField val attempt: Long)
