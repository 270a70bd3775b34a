package app.core

/**
 * One provisioning check: the device record (devices/[deviceId] in the database at
 * [databaseUrl]) and the account it was started for ([uid], [credentials]), which must still be
 * the signed-in one when the record changes.
 */
class RefreshRequest(
    val databaseUrl: String,
    val deviceId: String,
    val uid: String,
    val credentials: Credentials,
)
