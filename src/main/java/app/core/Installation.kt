package app.core

/** This device's installation under the pairing account: the account's uid and the device's identity. */
class Installation(@JvmField val uid: String, @JvmField val identity: DeviceIds) {
    override fun toString(): String = "Installation(<redacted>)"
}
