/*
 * Wraps the action of a context-menu option. Invoking it first logs the option name and the
 * channel's name through MainActivity.debugLog, then runs onClick.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2

internal class ContextOptionClickHandler(
        private val activity: MainActivity,
        private val optionName: String,
        private val channel: Channel2,
        val onClick: () -> Unit
    ) : () -> Unit {
        override fun invoke() {
            val channelName = channel.getName()
            MainActivity.debugLog("[OK] $optionName option clicked for $channelName")
            onClick()
        }

}
