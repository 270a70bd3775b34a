/*
 * Exposes one native validator over long-array packets and loads the library on first access.
 */
package com.renmerix.mooda.tv.utils

object NativePairingSplitGraph {
    init {
        System.loadLibrary("mooda-native")
    }

    external fun validate(packet: LongArray): LongArray
}
