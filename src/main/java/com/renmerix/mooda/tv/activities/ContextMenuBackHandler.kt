/*
 * Only writes a debug log line when back closes the context menu; the stored activity is never
 * used.
 */
package com.renmerix.mooda.tv.activities

internal class ContextMenuBackHandler(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        MainActivity.debugLog("[BACK] BACK pressed - closing context menu")
    }
}
