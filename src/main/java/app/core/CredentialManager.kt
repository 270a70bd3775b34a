package app.core

/** The panel account the main screen is signed in with, as the provisioning watch reads it. */
object CredentialManager {
    /** The Firebase account ([uid]) the device signed in as and the panel login it holds. */
    class AccountSnapshot(val uid: String, val credentials: Credentials)
}

/** What the provisioning watch hands on when the account changed; its callers use no value of it. */
typealias DeviceEntity = Any?
