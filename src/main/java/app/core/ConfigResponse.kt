package app.core

import org.json.JSONObject

/**
 * The answer of the login's Firebase REST config read: the device record and the "constants"
 * record (null when the database holds none), or, when a read failed, the failure's exception
 * name and whether it was a SecurityException.
 */
data class ConfigResponse @JvmOverloads constructor(
    val token: JSONObject?,
    val expiry: JSONObject?,
    val errorType: String? = null,
    val securityFailure: Boolean = false,
)
