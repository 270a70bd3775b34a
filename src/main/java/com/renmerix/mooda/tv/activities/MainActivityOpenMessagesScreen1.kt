/*
 * Dismissal callback for the messages screen that only writes a debug log line.
 */
package com.renmerix.mooda.tv.activities

internal class MainActivityOpenMessagesScreen1(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        MainActivity.debugLog("\u00f0\u0178\u201c\u00a8 Messages screen dismissed")
    }
}
