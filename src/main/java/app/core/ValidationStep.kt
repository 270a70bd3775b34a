package app.core

/** What the cleanup finds of a split's pairing: gone, not decidable yet, or still there. */
enum class ValidationStep {
    ABSENT,
    PENDING,
    PRESENT
}
