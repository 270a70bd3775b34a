package app.core

/**
 * What a device registration has to write (values), and whether the local identity agrees with
 * the server's; the default is a conflict with nothing to write.
 */
class RegistrationResult(
    val values: Map<String, Any?> = emptyMap(),
    val success: Boolean = false,
)
