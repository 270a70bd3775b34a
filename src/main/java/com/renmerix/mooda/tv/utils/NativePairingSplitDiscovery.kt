/*
 * Exposes one native selector over long-array packets and loads the library on first access.
 */
package com.renmerix.mooda.tv.utils

object NativePairingSplitDiscovery {
    init {
        System.loadLibrary("mooda-native")
    }

    external fun select(packet: LongArray): LongArray
}
