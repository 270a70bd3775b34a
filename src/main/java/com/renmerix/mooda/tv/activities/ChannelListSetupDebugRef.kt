/*
 * Forwards each message to the static MainActivity.debugLog; the stored activity is not consulted.
 */
package com.renmerix.mooda.tv.activities

internal class ChannelListSetupDebugRef(
    private val activity: MainActivity
) : (String) -> Unit {

    override fun invoke(message: String) {
        MainActivity.debugLog(message)
    }
}
