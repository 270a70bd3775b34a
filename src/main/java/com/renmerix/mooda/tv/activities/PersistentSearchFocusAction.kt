/*
 * Callback that focuses the menu entry for menuKey, passing true for both flags.
 */
package com.renmerix.mooda.tv.activities

internal class PersistentSearchFocusAction(
    private val sourceActivity: MainActivity,
    private val menuKey: String
) : () -> Unit {
    override fun invoke() {
        sourceActivity.focusMenuEntry(menuKey, true, true)
    }
}
