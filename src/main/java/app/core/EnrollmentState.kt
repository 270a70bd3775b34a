package app.core

/**
 * Where this device's pairing enrollment stands after a sync with the pairing store: none left,
 * held by this device alone, shared with another device, the store unavailable, or an unlink
 * completed.
 */
enum class EnrollmentState {
    NONE,
    EXCLUSIVE,
    SHARED,
    UNAVAILABLE,
    COMPLETED
}
