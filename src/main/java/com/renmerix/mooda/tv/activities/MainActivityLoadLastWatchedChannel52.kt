/*
 * Logs the message of an exception raised while loading the initial channels.
 */
package com.renmerix.mooda.tv.activities

internal fun MainActivity.loadLastWatchedChannel(e: Exception) {
    MainActivity.debugLog("\u00e2\u009d\u0152 Error loading initial channels: ${e.message}")
}
