package app.core

/**
 * The answer of the login's Firebase REST config read: the device record's and the "constants"
 * record's labels, or, when a read failed, the failure's exception name and whether it was a
 * SecurityException.
 */
data class ConfigResponse @JvmOverloads constructor(
    val token: String?,
    val expiry: String?,
    val errorType: String? = null,
    val securityFailure: Boolean = false,
)
