/*
 * Returns the pairing state fetched through the owning controller's manager.
 */
package app.core

internal class ItemFetchCoroutine(private val owner: PairingController) {
    suspend operator fun invoke(): Any? {
        return owner.pairingManager.fetchState()
    }
}
