package app.core

/**
 * A split pair's recovery records to read: pair [id], its capsule [capsuleId], and the uids the
 * primary ([senderId]) and secondary ([receiverId]) apps must be signed in as.
 */
class SplitEnrollment2(
    @JvmField val id: String,
    @JvmField val senderId: String,
    @JvmField val receiverId: String,
    @JvmField val capsuleId: String,
)
