package app.core

import android.content.Context

/**
 * The split reset's two stores: the reset journal ([prover], with its predecessor markers) and
 * the recovery journal and fence ([config]).
 */
class PairingManager2(context: Context) {
    @JvmField
    val prover = a.PairingStore(context)

    @JvmField
    val config: PairingStore2 = PairingRestoreHelper.newSecureStore(context)
}
