package app.core

/** The account's expiry in epoch milliseconds from the panel; null expiresAt is an unlimited account. */
data class MaxAgeResult(val expiresAt: Long?)
