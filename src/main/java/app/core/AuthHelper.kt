package app.core

import android.content.Context

/**
 * This device's place in a pairing, as the paired favourites reset asks it: primary while its
 * link is active (the paired client has a session then), secondary while a pairing is stored or
 * under way without one. A device with neither keeps its favourites to itself.
 */
class AuthHelper private constructor(private val context: Context) {
    fun isPrimaryDevice(): Boolean = PairingManager.isPaired(context)

    fun isSecondaryDevice(): Boolean = DevicePairingManager.forContext(context).hasPairingState()

    companion object {
        @JvmStatic
        fun getInstance(context: Context): AuthHelper = AuthHelper(context.applicationContext ?: context)
    }
}
