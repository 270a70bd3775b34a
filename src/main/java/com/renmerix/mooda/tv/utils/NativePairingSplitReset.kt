/*
 * Declares native reset logic over long-array state: an event reducer and boolean gates for
 * repair, execution and source admission. The library loads on first access.
 */
package com.renmerix.mooda.tv.utils

object NativePairingSplitReset {
    init {
        System.loadLibrary("mooda-native")
    }

    external fun canRepair(state: LongArray, durableFence: Long, durableTuple: Long): Boolean
    external fun reduce(state: LongArray, event: LongArray): LongArray
    external fun canExecute(
        state: LongArray, command: LongArray, durableFence: Long,
        durableTuple: Long,
    ): Boolean
    external fun admitCompletedSource(state: LongArray, observations: LongArray): Boolean
}
