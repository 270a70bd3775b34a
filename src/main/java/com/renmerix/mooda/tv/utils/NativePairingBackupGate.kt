/*
 * Declares native state reduction and command gating. The library loads on first access, and a
 * load failure surfaces as an error.
 */
package com.renmerix.mooda.tv.utils

object NativePairingBackupGate {
    external fun reduce(state: LongArray, event: LongArray): LongArray
    external fun canExecute(state: LongArray, command: LongArray, durableFence: Long, durableTombstone: Boolean, durableUnlinkPending: Boolean): Boolean
    init { System.loadLibrary("mooda-native") }
}
